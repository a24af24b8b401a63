/*
 * Static helpers that start and stop background tracking and support the location singletons with
 * alarms, a notification, permission and provider checks, settings screens and photo deletion.
 * start stores the ids, switches the client to repeating fixes and fires the service alarm at
 * once; BdLocationService then re-arms it every 30 s through the delayed startAlarm. stopAlarm
 * cancels that alarm by rebuilding an identical PendingIntent. save runs the one-shot save flow,
 * and the last two methods give hybrid-project callers entry points that need no Context.
 */
package com.mitazo.axle.utils;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UriUtils;
import com.mitazo.axle.BdLocationService;
import com.mitazo.axle.MyApplication;
import com.mitazo.axle.R;

import java.io.File;

public class CommonUtils {

    /**
     * @param context
     * @Description 启动定位
     */
    public static void start(Context context, String employeeId, String roId) {
        //保存employeeId和roId
        SPUtils.keepContent(context, "spkey_employeeId", employeeId);
        SPUtils.keepContent(context, "spkey_roId", roId);

        //启动定位
        BdLocationUtils.getInstance(context).cycleLocation();
        // cycleLocation first restores the 30000 ms span, which an earlier one-shot request may
        // have set to 0, and only then does the client start.
        BdLocationUtils.getInstance(context).startLocation();

        // The alarm fires right away and starts BdLocationService, whose onStartCommand arms the
        // next one.
        startAlarm(context);
    }

    /**
     * @param context
     * @Description 停止定位
     */
    public static void stop(Context context) {

        //关闭定位相关
        stopAlarm(context);
        BdLocationUtils.getInstance(context).stopLocation();
        PowerManagerUtil.getInstance(context).releaseWakeLock();

        //清空sp
        SPUtils.clear(context);
    }


    /**
     * @param context
     * @description 开始执行定时器，定时定位
     */
    public static void startAlarm(Context context) {
        // Uses request code 0 and an explicit BdLocationService intent, so each call replaces any
        // earlier alarm that has the same PendingIntent instead of adding another.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getService(context, 0, new Intent(context, BdLocationService.class), 0);
        // From API 23, setExactAndAllowWhileIdle lets the alarm fire during Doze;
        // ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pi);
        } else {
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pi);
        }
    }


    /**
     * @param context
     * @param triggerAtTime
     * @description 开始执行定时器，定时定位
     */
    public static void startAlarm(Context context, long triggerAtTime) {
        // triggerAtTime is a delay, not a clock time: with 30000 the alarm fires at
        // elapsedRealtime() + 30000, which is 30 s from now.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getService(context, 0, new Intent(context, BdLocationService.class), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + triggerAtTime, pi);
        } else {
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + triggerAtTime, pi);
        }
    }


    /**
     * The intent and request code 0 must match those in startAlarm, or cancel will not find the
     * alarm.
     */
    public static void stopAlarm(Context context) {
        Intent intent = new Intent(context, BdLocationService.class);
        PendingIntent pi = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pi);
    }

    /**
     * 创建通知
     */
    public static Notification buildNotification(Context context) {
        Notification notification = null;

        // From API 26, NotificationUtils supplies a notification tied to a channel; earlier
        // versions use a plain builder with an empty content intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new NotificationUtils(context).getAndroidChannelNotification("汉德车桥", "正在后台定位")
                    .build();
        } else {
            Notification.Builder builder = new Notification.Builder(context);

            Intent nfIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, nfIntent, 0);

            builder.setContentIntent(pendingIntent)
                    .setContentTitle("汉德车桥")
                    .setSmallIcon(R.mipmap.icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon))
                    .setContentText("正在后台定位")
                    .setWhen(System.currentTimeMillis());
            notification = builder.build();
        }
        // Both variants get the default sound.
        notification.defaults = Notification.DEFAULT_SOUND;
        return notification;
    }


    public static void save(Context context) {
        // Order of checks: with providers off it broadcasts need_to_open_gps; with fine location
        // or phone state permission missing it broadcasts need_some_right; only then does
        // onceLocation set a one-shot request with its 10 s timeout, before the client and the
        // alarm start.
        if (isOpenGps(context)) {
            if (checkGpsPermission(context) && checkPhoneStatePermission(context)) {
                //单次定位保存数据
                BdLocationUtils.getInstance(context).onceLocation(context);
                BdLocationUtils.getInstance(context).startLocation();
                startAlarm(context);
            } else {
                context.sendBroadcast(new Intent("need_some_right"));
            }
        } else {
            context.sendBroadcast(new Intent("need_to_open_gps"));
        }


    }

    /**
     * @param context
     * @Description 跳转到手机定位设置
     */
    public static void toLocationSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may be the application rather than
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean checkPhoneStatePermission(Context context) {
        return context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检测GPS权限
     *
     * @return
     */
    public static boolean checkGpsPermission(Context context) {
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查GPS功能是否开启
     *
     * @param context
     * @return
     */
    public static boolean isOpenGps(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            //通过GPS卫星定位
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            //通过WLAN或移动网络确定的位置
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // Either provider counts, so network-only location is treated as enabled; a missing
            // LocationManager gives false.
            return gps || network;
        }

        return false;
    }

    /**
     * 去APP的应用详情页面
     *
     * @param context
     */
    public static void toAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 删除指定路径的单张照片
     */
    public static void deletePhotoFile(Context context, String fileName) {
        try {
            // The string is read as a Uri and converted to a File, and only a file that exists is
            // deleted.
            Uri uri = Uri.parse(fileName);
            if (uri == null) return;
            File file = UriUtils.uri2File(uri);
            //文件存在才删除
            if (file != null && file.exists()) {
                // After deletion, the path is scanned so the media store drops the image from the
                // gallery; the listener only logs the path.
                FileUtils.delete(file);

                //刷新相册
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg", "image/png", "image/jpg"}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.e("file---", path);
                    }
                });
            }
        } catch (Exception e) {
            // Any failure in parsing, converting or deleting is printed and swallowed.
            e.printStackTrace();
        }
    }


    /**
     * @param param
     * @Description: 混合项目 -- 单次获取当前位置信息（开始获取）
     */
    public static String onceLocationHandeStart(String param) {
        // Uses the application instance, so callers without a Context can reach the singleton;
        // param is passed through unchanged.
        return BdLocationUtils.getInstance(MyApplication.getInstance()).onceLocationHandeStart(param);
    }

    /**
     * @param param
     * @Description: 混合项目 -- 单次获取当前位置信息（结果获取）
     */
    public static String onceLocationHandeGet(String param) {
        // Same pattern for polling: the singleton's result string is returned as is, including the
        // empty string while a fix is pending.
        return BdLocationUtils.getInstance(MyApplication.getInstance()).onceLocationHandeGet(param);
    }
}
