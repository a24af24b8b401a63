package com.mitazo.axle;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.location.LocationManager;

import com.mitazo.axle.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: Robolectric creates the app from the manifest, the phone's user has
 * granted the permissions and turned GPS on (AppTest), and this plays the web page and the alarm.
 * The fix and the ids come from -Dlatitude, -Dlongitude, -DemployeeId and -DroId.
 */
public class StartExample extends AppTest {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        double latitude = Double.parseDouble(System.getProperty("latitude", "31.2304"));
        double longitude = Double.parseDouble(System.getProperty("longitude", "121.4737"));
        String employeeId = System.getProperty("employeeId", "E7");
        String roId = System.getProperty("roId", "R9");

        System.out.println("onceLocationHandeStart -> " + CommonUtils.onceLocationHandeStart(""));
        fix(LocationManager.GPS_PROVIDER, latitude, longitude);
        System.out.println("onceLocationHandeGet -> " + CommonUtils.onceLocationHandeGet(""));

        CommonUtils.start(app, employeeId, roId);
        System.out.println("start(" + employeeId + ", " + roId + ") -> alarm armed");
        PendingIntent alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
        Robolectric.buildService(BdLocationService.class, shadowOf(alarm).getSavedIntent()).create().startCommand(0, 1);
        fix(LocationManager.GPS_PROVIDER, latitude, longitude);
        CommonUtils.stop(app);
        System.out.println("stop -> done");
    }
}
