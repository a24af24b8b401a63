/*
 * Reads the device's ANDROID_ID from secure settings. On Android 8 and later this value differs
 * for each app signing key.
 */
package com.mitazo.axle.utils;

import android.content.Context;
import android.provider.Settings;

public class SystemUtils {

    /**
     * @Description 设备唯一标识（ANDROID_ID）
     */
    public static String getUniqueId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
