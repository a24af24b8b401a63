/*
 * Wraps one Baidu LocationClient in a lazily built singleton and sends each fix to one of three
 * flows, chosen in the listener by static flags. The hande flow, for hybrid-project callers,
 * starts in onceLocationHandeStart and is polled through onceLocationHandeGet. The save flow,
 * started by onceLocation, broadcasts one fix with an error text and then ends tracking. Any other
 * fix is periodic and is posted as JSON to the server. Scan span 0 makes the client deliver a
 * single fix and SCAN_SPAN makes it repeat, so CommonUtils.start calls cycleLocation before
 * periodic tracking resumes.
 */
package com.mitazo.axle.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mitazo.axle.MyApplication;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 百度地图，定位util类
 */
public class BdLocationUtils {
    /**
     * Built from the application context, so the static reference does not hold on to an Activity.
     */
    private static BdLocationUtils instance;
    private Context context;
    private LocationClient locationClient;
    private BdLocationListener locationListener;
    /**
     * Set to 1 by onceLocationHandeStart and back to 0 only when onceLocationHandeGet hands out a
     * valid result; while it is 1, every fix goes to the hande branch of the listener.
     */
    private static int handeOnceFlag = 0;//一次定位
    private static JSONObject handeOnceResult = null;
    /**
     * -1 means no request is waiting since the last successful read.
     */
    private static int handeOnceResultFlag = -1;//0-错误，1-结果待定，2-结果有效

    /**
     * Interval in milliseconds between periodic fixes, so 30000 gives one fix every 30 s, matching
     * the 30000 ms alarm delay in BdLocationService.
     */
    private static int SCAN_SPAN = 30000;

    /**
     * Start time of a save-flow request; the listener sets it back to 0 when that fix arrives,
     * which tells the 10 s timeout in onceLocation to do nothing.
     */
    private static long sOnceTime;
    /**
     * Non-zero while a save-flow fix is awaited; the listener uses it to tell that fix apart from
     * periodic ones.
     */
    private static int sOnceLocation = 0;

    public static BdLocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new BdLocationUtils(context.getApplicationContext());
        }
        return instance;
    }

    private BdLocationUtils(Context context) {
        this.context = context;
        initLocation();
    }

    /**
     * 初始化定位配置
     */
    private void initLocation() {
        try {
            //隐私合规检查
            LocationClient.setAgreePrivacy(true);

            locationClient = new LocationClient(context);
            // The listener is created here but registered only in startLocation, so building the
            // client does not yet deliver fixes.
            locationListener = new BdLocationListener();
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //如果小于等于0，则为一次性请求
            option.setScanSpan(SCAN_SPAN);
            option.setCoorType("bd09ll");
            option.setOpenGps(true);
            locationClient.setLocOption(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores repeating fixes after a one-shot request set the span to 0; it changes options only
     * and does not start the client.
     */
    void cycleLocation() {
        if (null != locationClient) {
            LocationClientOption option = locationClient.getLocOption();
            if (null != option) {
                option.setScanSpan(SCAN_SPAN);
                option.setCoorType("bd09ll");
                locationClient.setLocOption(option);
            }
        }
    }

    /**
     * @param context
     * @Description: 定位一次并上传
     */
    void onceLocation(Context context) {
        if (null != locationClient) {
            LocationClientOption option = locationClient.getLocOption();
            if (null != option) {
                // Span 0 asks for a single fix, and the incremented sOnceLocation marks the next
                // fix as belonging to the save flow.
                option.setScanSpan(0);
                locationClient.setLocOption(option);
                sOnceLocation++;
                // The timestamp is the timeout's marker: if no fix has cleared it within 10000 ms,
                // the posted task resets the counter, tells the UI to close its progress and ends
                // tracking through stop. new Handler() binds to the calling thread's Looper, so
                // this must run on a thread that has one, such as the main thread.
                sOnceTime = System.currentTimeMillis();
                //十秒后关闭
                new Handler().postDelayed(() -> {
                    //如果是第一次，并且没有收到定位的监听，开始倒计时后执行此方法进行关闭
                    if (0 != sOnceTime) {
                        sOnceLocation = 0;
                        context.sendBroadcast(new Intent("close_progress"));
                        stop(context);
                    }
                }, 10000);
            }
        }

    }

    /**
     * @param param
     * @Description: 混合项目 -- 单次获取当前位置信息（开始获取）
     */
    public String onceLocationHandeStart(String param) {
        Log.e("JSB", "BdLocationUtils-onceLocationHandeStart-------------------------");

        // Each failing check opens the matching settings screen and returns a status string at
        // once, so a request starts only with fine location permission and an enabled provider.
        if (!CommonUtils.checkGpsPermission(MyApplication.getInstance())) {
            CommonUtils.toAppSetting(MyApplication.getInstance());
            return "no-permission";
        } else {
            if (!CommonUtils.isOpenGps(MyApplication.getInstance())) {
                CommonUtils.toLocationSetting(MyApplication.getInstance());
                return "gps-not-open";
            } else {
                if (locationClient == null) initLocation();

                // The client's current option object is changed in place and set back, so span 0
                // and address lookup apply to this request; the periodic span is not restored
                // here.
                LocationClientOption option = locationClient.getLocOption();
                option.setScanSpan(0);
                option.setCoorType("bd09ll");
                option.setOpenGps(true);
                option.setIsNeedAddress(true);
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

                // Flags are set before the client starts, so the first fix already finds a pending
                // request: flag 1 marks an active hande request, result flag 1 means pending, and
                // any old result is dropped.
                handeOnceFlag = 1;
                handeOnceResultFlag = 1;
                handeOnceResult = null;
                locationClient.setLocOption(option);
                startLocation();

                return "start-locate";
            }
        }
    }

    /**
     * @param param
     * @Description: 混合项目 -- 单次获取当前位置信息（结果获取）
     */
    public String onceLocationHandeGet(String param) {
        Log.e("JSB", "BdLocationUtils-onceLocationHandeGet-------------------------");


        String result = "";
        // Polling trace: right after start the result flag is 1, so neither branch matches and the
        // caller gets an empty string, meaning poll again; after a good fix the flag is 2, the
        // JSON is returned once and all state resets, so the next call gets the invoke-first
        // message.
        if (handeOnceFlag != 1) {
            result = "invoke-onceLocationHandeStart-first";
        } else {
            // A failure is not reset here, so every later call returns locate-failed until
            // onceLocationHandeStart runs again.
            if (handeOnceResultFlag == 0) {
                result = "locate-failed";
            } else if (handeOnceResultFlag != 1 && handeOnceResult != null) {
                result = handeOnceResult.toString();
                handeOnceFlag = 0;
                handeOnceResult = null;
                handeOnceResultFlag = -1;
            }
        }

        return result;
    }

    /**
     * Runs location in foreground mode with notification id 1 from CommonUtils.buildNotification,
     * shown while tracking.
     */
    public void startLocation() {
        /* important: register the listener */
        locationClient.registerLocationListener(locationListener);
        locationClient.enableLocInForeground(1, CommonUtils.buildNotification(context));
        locationClient.start();
    }

    /**
     * Undoes startLocation by leaving foreground mode, unregistering the listener and stopping the
     * client; the singleton stays usable and startLocation can run again.
     */
    public void stopLocation() {
        locationClient.disableLocInForeground(false);
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();

    }

    public boolean isStarted(){
        return locationClient.isStarted();
    }


    /**
     * Builds a JSON body from the fix, the employeeId and roId stored by CommonUtils.start, and
     * the platform tag, then posts it asynchronously; the response is only logged, so a failed
     * upload does not stop tracking and is not retried.
     */
    private void updateLocation(BDLocation location) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("latitude", location.getLatitude());
            obj.put("longitude", location.getLongitude());
            obj.put("employeeId", SPUtils.readString(context, "spkey_employeeId"));
            obj.put("roId", SPUtils.readString(context, "spkey_roId"));
            obj.put("mType", "android");     //手机类型
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");

        Log.i(this.getClass().getSimpleName(), "params: " + obj.toString());
        // 创建一个请求实体对象 RequestBody
        RequestBody body = RequestBody.create(obj.toString(), mediaType);
        // 创建一个请求
        Request request = new Request.Builder().url("https://api.example/dmscloud.basedata/login/addGpsLocation/interAspect").post(body).build();

        // 创建一个客户端对象
        OkHttpClient client = new OkHttpClient();
        // 发送请求获取响应
        Call call = client.newCall(request);
        // 异步请求
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's callback thread; body.string() reads the whole response for the
                // log.
                ResponseBody body = response.body();
                if (body != null) {
                    Log.i(this.getClass().getSimpleName(), "response: " + body.string());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(this.getClass().getSimpleName(), e.toString());
                e.printStackTrace();
            }
        });
    }

    /**
     * Ends tracking entirely: besides stopping the client, it clears what SPUtils holds, cancels
     * the service alarm and releases the wake lock, so periodic uploads resume only after
     * CommonUtils.start.
     */
    private void stop(Context context) {
        stopLocation();
        SPUtils.clear(context);
        CommonUtils.stopAlarm(context);
        PowerManagerUtil.getInstance(context).releaseWakeLock();
    }

    /**
     * 实现定位回调监听
     */
    private class BdLocationListener extends BDAbstractLocationListener {

        /**
         * Branch order matters: a pending hande request takes every fix first; otherwise
         * sOnceLocation 0 means periodic mode and any other value means the save flow.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (handeOnceFlag == 1) {
                int errCode = location.getLocType();
                Log.e("位置信息 lat = ", location.getLatitude() + "，errCode = " + errCode);

                if (errCode == 61 || errCode == 161) {
                    //61 定位成功；161 网络定位成功
                    handeOnceResult = new JSONObject();
                    try {
                        handeOnceResult.put("addrStr", location.getAddrStr());
                        handeOnceResult.put("latitude", String.valueOf(location.getLatitude()));
                        handeOnceResult.put("longitude", String.valueOf(location.getLongitude()));

                        JSONObject pca = new JSONObject();
                        pca.put("province", location.getProvince());
                        pca.put("city", location.getCity());
                        pca.put("area", location.getDistrict());
                        handeOnceResult.put("pca", pca);
                        handeOnceResultFlag = 2;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handeOnceResultFlag = 0;
                    }
                } else {
                    //失败
                    handeOnceResult = null;
                    handeOnceResultFlag = 0;
                }

                // One fix answers the hande request, so the client stops; the flags stay set for
                // onceLocationHandeGet to read.
                stopLocation();
            } else {
                //不是一次定位的，说明其他类型的定位
                if (sOnceLocation == 0) {
                    //定时定位
                    int errCode = location.getLocType();
                    Log.e("位置信息 lat = ", location.getLatitude() + "，errCode = " + errCode);

                    if (errCode == 61 || errCode == 161) {
                        //61 定位成功；161 网络定位成功
                        //说明定位成功，调用接口，上传经纬度到服务器
                        updateLocation(location);

                    } else {
                        // A failed periodic fix is shown as a toast and wakes the screen if it is
                        // off; nothing is uploaded and the client keeps running for later fixes.
                        Toast.makeText(context, "获取位置信息失败！", Toast.LENGTH_SHORT).show();
                        //亮屏
                        if (!PowerManagerUtil.getInstance(context).isScreenOn()) {
                            PowerManagerUtil.getInstance(context).wakeUpScreen();
                        }

                    }
                } else {
                    //单次定位的结果
                    int errCode = location.getLocType();
                    //错误信息
                    String errMsg = "";
                    // Codes 61 and 161, and any code not listed, leave errMsg empty, so receivers
                    // see an empty ERROR_MSG both for success and for unknown failures.
                    switch (errCode) {
                        case 61:
                            //定位成功
                            break;
                        case 62:
                            errMsg = "无法获取有效定位依据，请检查运营商网络或者WiFi网络是否正常开启，尝试重新请求定位";
                            break;
                        case 63:
                            errMsg = "没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位";
                            break;
                        case 161:
                            //网络定位成功
                            break;
                        case 162:
                            errMsg = "一般是由于客户端SO文件加载失败造成，请严格参照开发指南或demo开发，放入对应SO文件";
                            break;
                        case 167:
                            errMsg = "请您检查是否禁用获取位置信息权限，尝试重新请求定位";
                            break;
                        case 66:
                            errMsg = "离线定位结果，通过requestOfflineLocation调用时对应的返回结果";
                            break;
                        case 67:
                            errMsg = "离线定位失败";
                            break;
                        case 505:
                            errMsg = "AK不存在或者非法，请按照说明文档重新申请AK";
                            break;
                    }

                    // The broadcast carries the fix even on failure, with coordinates as the
                    // client reported them, plus the same device fields that PhoneInfo gathers.
                    Intent intent = new Intent("upload_phone_info");
                    intent.putExtra("FILE_LONGITUDE", location.getLongitude());
                    intent.putExtra("FILE_LATITUDE", location.getLatitude());
                    intent.putExtra("ERROR_MSG", errMsg);
                    intent.putExtra("PHONE_VERSION", Build.MODEL);
                    intent.putExtra("OS_VERSION", Build.VERSION.RELEASE);
                    intent.putExtra("PHONE_UNIQUE_NUMBER", SystemUtils.getUniqueId(context));
                    context.sendBroadcast(intent);

                    // Clearing both markers before stop makes the pending 10 s timeout do nothing,
                    // and stop then ends all tracking, including the alarm.
                    sOnceLocation = 0;
                    sOnceTime = 0;
                    stop(context);
                }
            }
        }

        @Override
        public void onLocDiagnosticMessage(int i, int i1, String s) {
            // Keeps the default handling and only logs the diagnostic values the SDK passes in.
            super.onLocDiagnosticMessage(i, i1, s);
            Log.e("bdLocation", "i: " + i + ", i1: " + i1 + ", s: " + s);
        }
    }

}
