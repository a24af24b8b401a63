/*
 * Reads and writes strings in one private preferences file named axle, opened from the given
 * Context on each call.
 */
package com.mitazo.axle.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description 应用的 SharedPreferences 存取
 */
public class SPUtils {
    private static final String NAME = "axle";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void keepContent(Context context, String key, String value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        sp(context).edit().putString(key, value).apply();
    }

    public static String readString(Context context, String key) {
        // A key that was never stored, or was cleared, reads as an empty string.
        return sp(context).getString(key, "");
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
