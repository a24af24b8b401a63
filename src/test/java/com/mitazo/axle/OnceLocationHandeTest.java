/*
 * Exercises the page's one-shot location, where onceLocationHandeStart begins a locate and
 * onceLocationHandeGet polls it. Before any start, get answers
 * invoke-onceLocationHandeStart-first, and while the fix is pending it answers an empty string. A
 * fix yields JSON with the address and coordinates, and the state then resets. A failed fix
 * answers locate-failed to each get until the next start. If the permission or GPS is missing,
 * start answers no-permission or gps-not-open and opens the matching settings screen.
 */
package com.mitazo.axle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.provider.Settings;

import com.mitazo.axle.utils.BdLocationUtils;
import com.mitazo.axle.utils.CommonUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Locale;

public class OnceLocationHandeTest extends AppTest {

    @Test
    public void oneFixWithItsAddressIsAnsweredOnce() throws Exception {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "上海市黄浦区人民大道200号");
        address.setAdminArea("上海市");
        address.setLocality("上海市");
        address.setSubLocality("黄浦区");
        // The Geocoder sits inside the LocationClient held by BdLocationUtils, so reflection
        // reaches it and gives the coming fix this address.
        Object client = get(BdLocationUtils.getInstance(app), "locationClient");
        shadowOf((Geocoder) get(client, "geocoder")).setFromLocation(List.of(address));

        assertEquals("invoke-onceLocationHandeStart-first", CommonUtils.onceLocationHandeGet(""));
        assertEquals("start-locate", CommonUtils.onceLocationHandeStart(""));
        assertEquals("", CommonUtils.onceLocationHandeGet(""));
        // fix idles the main looper, so the geocoded fix reaches the listener before the next get.
        fix(LocationManager.GPS_PROVIDER, 31.2304, 121.4737);

        JSONObject json = new JSONObject(CommonUtils.onceLocationHandeGet(""));
        assertEquals("上海市黄浦区人民大道200号", json.getString("addrStr"));
        // The coordinates come back as strings equal to the device's fix, which the location
        // client passes on unchanged.
        assertEquals("31.2304", json.getString("latitude"));
        assertEquals("121.4737", json.getString("longitude"));
        JSONObject pca = json.getJSONObject("pca");
        assertEquals("上海市", pca.getString("province"));
        assertEquals("上海市", pca.getString("city"));
        assertEquals("黄浦区", pca.getString("area"));
        // A successful answer is given once; after it the state is back to needing a start.
        assertEquals("invoke-onceLocationHandeStart-first", CommonUtils.onceLocationHandeGet(""));
    }

    @Test
    public void aFailedFixAnswersLocateFailedUntilStartedAgain() {
        // Tracking starts while the permission is withdrawn; its failed fix comes in while the
        // page's one-shot, started once the permission is back, is pending.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission denied, the client posts a locType 167 failure to the main looper.
        // That failure is delivered only when fix idles the looper, after the one-shot start
        // below.
        CommonUtils.start(app, "E7", "R9");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("start-locate", CommonUtils.onceLocationHandeStart(""));
        fix(LocationManager.GPS_PROVIDER, 31.2304, 121.4737);

        assertEquals("locate-failed", CommonUtils.onceLocationHandeGet(""));
        // Unlike a success, the failure is repeated on every get.
        assertEquals("locate-failed", CommonUtils.onceLocationHandeGet(""));
        assertEquals("start-locate", CommonUtils.onceLocationHandeStart(""));
        // A fresh start clears the failure, and the get is pending again.
        assertEquals("", CommonUtils.onceLocationHandeGet(""));
    }

    @Test
    public void eachRefusalOpensItsSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("no-permission", CommonUtils.onceLocationHandeStart(""));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The app details screen opens for this package, where the permission can be granted.
        assertEquals("package:com.mitazo.axle", intent.getDataString());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission back but GPS off, the provider check is what fails.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals("gps-not-open", CommonUtils.onceLocationHandeStart(""));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
