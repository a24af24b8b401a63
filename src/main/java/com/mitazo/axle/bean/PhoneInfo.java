/*
 * Captures one device snapshot at construction: the fix's coordinates, a device identifier from
 * SystemUtils, the phone model and the OS release.
 */
package com.mitazo.axle.bean;

import android.content.Context;
import android.os.Build;

import com.baidu.location.BDLocation;
import com.mitazo.axle.utils.SystemUtils;

public class PhoneInfo {
    //经纬度
    private double latitude;
    private double longitude;
    //UUID
    private String uuid;
    //手机型号
    private String phone_model;
    private String os_version;

    public PhoneInfo(Context context, BDLocation location) {
        // With a null location, latitude and longitude keep their default 0.0, while the device
        // fields are still filled.
        if (location != null){
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
        }
       this.uuid = SystemUtils.getUniqueId(context);
       this.phone_model = Build.MODEL;
       this.os_version = Build.VERSION.RELEASE;
    }
}
