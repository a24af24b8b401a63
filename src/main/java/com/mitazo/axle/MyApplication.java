/*
 * Keeps the running Application in a static field from onCreate, so code holding no Context can
 * reach one; getInstance gives null before onCreate runs.
 */
package com.mitazo.axle;

import android.app.Application;

/**
 * @Description 应用入口，供混合页面的调用取得 Context
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
