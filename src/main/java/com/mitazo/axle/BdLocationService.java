/*
 * Runs the periodic location work that an AlarmManager alarm starts: onCreate takes a wake lock,
 * each onStartCommand re-arms the alarm and starts the Baidu location client only if it is idle,
 * and onDestroy releases the wake lock and stops the client. The wake lock and the client are
 * process-wide singletons shared with CommonUtils and BdLocationUtils.
 */
package com.mitazo.axle;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.mitazo.axle.utils.BdLocationUtils;
import com.mitazo.axle.utils.CommonUtils;
import com.mitazo.axle.utils.PowerManagerUtil;

/**
 * @Description 后台定位服务
 */
public class BdLocationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.e(getClass().getSimpleName(), "开始定位了");
        PowerManagerUtil.getInstance(this).acquireWakeLock();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start re-arms the next alarm 30000 ms ahead, so the service keeps
        // firing about every 30 s until stopAlarm cancels it.
        Log.e(getClass().getSimpleName(), "onStartCommand, 定位是否开启" + BdLocationUtils.getInstance(this).isStarted());
        //在这里重新设置定位服务的定时器
        CommonUtils.startAlarm(this, 30000);

        // The check keeps repeated alarm starts from registering the listener and starting the
        // client again while it is already running.
        if (!BdLocationUtils.getInstance(this).isStarted()) {
            BdLocationUtils.getInstance(this).startLocation();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.e(getClass().getSimpleName(), "onDestroy");
        PowerManagerUtil.getInstance(this).releaseWakeLock();
        BdLocationUtils.getInstance(this).stopLocation();

        super.onDestroy();
    }
}
