package com.mitazo.axle;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.mitazo.axle.utils.BdLocationUtils;
import com.mitazo.axle.utils.PowerManagerUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Robolectric creates MyApplication from the manifest for each test; the app's singletons and
 * one-shot state outlive it, so they start over here. The phone's user has granted the
 * permissions, and the GPS provider is on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MyApplication app;
    protected LocationManager locationManager;

    @Before
    public void startApp() throws Exception {
        set(BdLocationUtils.class, "instance", null);
        set(PowerManagerUtil.class, "instance", null);
        set(BdLocationUtils.class, "handeOnceFlag", 0);
        set(BdLocationUtils.class, "handeOnceResult", null);
        set(BdLocationUtils.class, "handeOnceResultFlag", -1);
        set(BdLocationUtils.class, "sOnceTime", 0L);
        set(BdLocationUtils.class, "sOnceLocation", 0);
        app = MyApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The device reports a fix, and the main looper runs what it brings. */
    protected void fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
