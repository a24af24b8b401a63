/*
 * Builds a PhoneInfo from a real fix obtained through a LocationClient, then checks where each
 * field comes from. The coordinates come from the fix, uuid from ANDROID_ID, and the model and OS
 * release from Build.
 */
package com.mitazo.axle;

import static org.junit.Assert.assertEquals;

import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.mitazo.axle.bean.PhoneInfo;

import org.junit.Test;

public class PhoneInfoTest extends AppTest {

    @Test
    public void aFixWithTheDevicesIds() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        BDLocation[] got = new BDLocation[1];
        LocationClient client = new LocationClient(app);
        // GPS is asked for and its provider is on, so the client requests a single update from
        // LocationManager because the scan span stays 0.
        client.getLocOption().setOpenGps(true);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The one-element array lets the anonymous listener hand the fix out to the test.
                got[0] = location;
            }
        });
        client.start();
        fix(LocationManager.GPS_PROVIDER, 31.2304, 121.4737);

        // got[0] is set only because fix idled the looper and the update was delivered first.
        PhoneInfo info = new PhoneInfo(app, got[0]);

        assertEquals(31.2304, (double) get(info, "latitude"), 0);
        assertEquals(121.4737, (double) get(info, "longitude"), 0);
        assertEquals("a1b2c3", get(info, "uuid"));
        assertEquals(Build.MODEL, get(info, "phone_model"));
        assertEquals(Build.VERSION.RELEASE, get(info, "os_version"));
    }
}
