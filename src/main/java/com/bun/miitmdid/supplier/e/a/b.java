/*
 * Holds static slots for a Context, a HandlerThread with its Handler, four strings and an Object
 * allocated once, while every method other than the private constructor is native, so all behavior
 * of b lives in a native library that must be loaded before any of these methods is called.
 */
package com.bun.miitmdid.supplier.e.a;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class b {

    private static b c;

    private static c e;

    private static c f;

    private static c g;

    private static a d;
    private static HandlerThread i;

    private static Handler j;
    private static boolean b;

    private static Context a;

    private static String k;
    private static String l;
    private static String m;
    private static String n;

    private static Object h = new Object();

    /**
     * Java code outside b cannot call this constructor; callers get an instance from the static
     * native a(Context).
     */
    private b() {

    }

    public static native b a(Context ctx);

    public static native void c();

    public native boolean a();

    public native String b();

    public native void a(int res, String str);

    public native String a(String key);

    public native String b(String id);

    private native void b(int res, String id);

    private static native void f();

    private static native void a(Context ctx, int c, String m);

    public static native String a(String s, String ss);

    static native String access$4600(String value);

    static native a access$4900();

    static native Object access$6200();
}
