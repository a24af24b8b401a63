/*
 * Exercises save, the one-shot upload of a fix with the phone's details. On a fix it broadcasts
 * upload_phone_info with the coordinates, model, OS version and ANDROID_ID, then stops locating
 * and leaves no alarm. When GPS is off or a permission is missing, it broadcasts need_to_open_gps
 * or need_some_right instead. When no fix comes within 10 seconds, it broadcasts close_progress
 * and stops.
 */
package com.mitazo.axle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.mitazo.axle.utils.BdLocationUtils;
import com.mitazo.axle.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

public class SaveTest extends AppTest {

    private List<String> broadcasts() {
        // Actions starting with android. are dropped, so only the app's own broadcasts are
        // compared.
        return shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction)
                .filter(action -> !action.startsWith("android.")).collect(Collectors.toList());
    }

    @Test
    public void oneFixIsBroadcastThenAllStops() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        CommonUtils.save(app);
        fix(LocationManager.GPS_PROVIDER, 31.2304, 121.4737);

        Intent intent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("upload_phone_info", intent.getAction());
        assertEquals(121.4737, intent.getDoubleExtra("FILE_LONGITUDE", 0), 0);
        assertEquals(31.2304, intent.getDoubleExtra("FILE_LATITUDE", 0), 0);
        // A successful fix carries an empty error message, not null.
        assertEquals("", intent.getStringExtra("ERROR_MSG"));
        assertEquals(Build.MODEL, intent.getStringExtra("PHONE_VERSION"));
        assertEquals(Build.VERSION.RELEASE, intent.getStringExtra("OS_VERSION"));
        assertEquals("a1b2c3", intent.getStringExtra("PHONE_UNIQUE_NUMBER"));
        assertFalse(BdLocationUtils.getInstance(app).isStarted());
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());

        // The fix disarmed the 10 s timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Had the timeout stayed armed, close_progress would follow the upload in this list.
        assertEquals(List.of("upload_phone_info"), broadcasts());
    }

    @Test
    public void eachMissingCheckIsBroadcast() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        CommonUtils.save(app);
        // GPS stays off for the remaining calls. With the network provider on, the test expects
        // the missing permission, not GPS, to be reported.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CommonUtils.save(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // READ_PHONE_STATE is required as well, and lacking it gives the same need_some_right.
        CommonUtils.save(app);

        assertEquals(List.of("need_to_open_gps", "need_some_right", "need_some_right"), broadcasts());
    }

    @Test
    public void noFixIn10SecondsClosesAndStops() {
        CommonUtils.save(app);
        // No fix is simulated, so advancing the looper 10 s lets the timeout fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(List.of("close_progress"), broadcasts());
        assertFalse(BdLocationUtils.getInstance(app).isStarted());

        // Tracking started afterwards uploads its fixes again.
        CommonUtils.start(app, "E7", "R9");
        // The fix is handled by tracking, not by the timed-out save, so no broadcast is added and
        // one entry is logged under the BdLocationUtils tag.
        fix(LocationManager.GPS_PROVIDER, 31.2304, 121.4737);
        assertEquals(List.of("close_progress"), broadcasts());
        assertEquals(1, ShadowLog.getLogsForTag("BdLocationUtils").size());
    }
}
