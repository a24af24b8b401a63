/*
 * Exercises tracking started with an employee id and roId. Each fix is posted as JSON over HTTPS
 * with both ids, while a failed fix shows a toast and posts nothing. The alarm starts
 * BdLocationService, which rearms it 30 s later. Stop cancels the alarm, releases the wake lock,
 * stops locating and clears the stored ids. AppTest resets the singletons and one-shot state
 * before each test, so the cases do not affect one another.
 */
package com.mitazo.axle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.location.LocationManager;
import android.os.PowerManager;
import android.os.SystemClock;

import com.mitazo.axle.utils.BdLocationUtils;
import com.mitazo.axle.utils.CommonUtils;
import com.mitazo.axle.utils.PowerManagerUtil;
import com.mitazo.axle.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class TrackingTest extends AppTest {

    @Test
    public void eachFixIsPostedWithTheIds() throws Exception {
        // The app keeps its URL: its OkHttpClient reaches this local server as its HTTPS proxy,
        // through a tunnel whose certificate the JVM trusts for the URL's host.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("api.example").build();
        // An in-memory PKCS12 store holding only the test certificate becomes the JVM's default
        // trust store, so the tunnelled handshake for api.example is accepted.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("api", certificate.certificate());
        File trustFile = File.createTempFile("trust", ".p12");
        try (FileOutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, "axle".toCharArray());
        }
        // These properties are read when the default SSL context is first built, and they then
        // hold for the rest of the JVM's run.
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "axle");
        try (MockWebServer server = new MockWebServer()) {
            // The second argument makes the server a tunnelling proxy: it answers CONNECT and can
            // then switch the socket to TLS.
            server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
            System.setProperty("https.proxyPort", String.valueOf(server.getPort()));

            CommonUtils.start(app, "E7", "R9");
            double[][] fixes = {{31.2304, 121.4737}, {31.2310, 121.4745}};
            for (double[] f : fixes) {
                // Each post needs two responses: the first answers the CONNECT and upgrades the
                // socket to TLS, and the second answers the POST inside the tunnel.
                server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
                server.enqueue(new MockResponse().setBody("{}"));
                // SystemClock.sleep advances Robolectric's clock by 30 s without waiting, so each
                // fix comes a full period after the previous one.
                SystemClock.sleep(30000);
                fix(LocationManager.GPS_PROVIDER, f[0], f[1]);

                // takeRequest waits up to 10 s and gives null on timeout, which fails this line.
                assertEquals("CONNECT", server.takeRequest(10, TimeUnit.SECONDS).getMethod());
                RecordedRequest post = server.takeRequest(10, TimeUnit.SECONDS);
                assertEquals("POST", post.getMethod());
                assertEquals("/dmscloud.basedata/login/addGpsLocation/interAspect", post.getPath());
                JSONObject json = new JSONObject(post.getBody().readUtf8());
                // With a delta of 0, the coordinates must reach the server exactly as the device
                // gave them.
                assertEquals(f[0], json.getDouble("latitude"), 0);
                assertEquals(f[1], json.getDouble("longitude"), 0);
                assertEquals("E7", json.getString("employeeId"));
                assertEquals("R9", json.getString("roId"));
                assertEquals("android", json.getString("mType"));
            }
        }
    }

    @Test
    public void aFailedFixSendsNothingAndShowsTheToast() {
        // With the permission denied, the client's only delivery is a locType 167 failure, posted
        // to the main looper that fix idles.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the screen off, the failure is expected to take a wake lock tagged bright as well
        // as show the toast.
        shadowOf(app.getSystemService(PowerManager.class)).turnScreenOn(false);

        CommonUtils.start(app, "E7", "R9");
        fix(LocationManager.GPS_PROVIDER, 31.2304, 121.4737);

        assertEquals("获取位置信息失败！", ShadowToast.getTextOfLatestToast());
        assertEquals("bright", shadowOf(ShadowPowerManager.getLatestWakeLock()).getTag());
        // Compare SaveTest, where a tracked fix leaves one entry under this tag; a failed fix
        // leaves none.
        assertTrue(ShadowLog.getLogsForTag("BdLocationUtils").isEmpty());
    }

    @Test
    public void theAlarmStartsTheServiceWhichRearmsIt() {
        CommonUtils.start(app, "E7", "R9");
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The first alarm is due at once, at the current elapsed-realtime clock.
        assertEquals(SystemClock.elapsedRealtime(), alarm.getTriggerAtMs());
        // Stopping here lets the assertions below show that the service itself restarts locating.
        BdLocationUtils.getInstance(app).stopLocation();

        // The intent saved in the alarm's PendingIntent starts the service, just as the alarm
        // firing would.
        Robolectric.buildService(BdLocationService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);

        // Rearmed one period on: the current clock plus 30000 ms.
        assertEquals(SystemClock.elapsedRealtime() + 30000, alarms.getNextScheduledAlarm().getTriggerAtMs());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(BdLocationUtils.getInstance(app).isStarted());
    }

    @Test
    public void stopCancelsTheAlarmAndReleasesAll() {
        CommonUtils.start(app, "E7", "R9");
        // Started without the alarm's intent, so stop is checked after a bare service start.
        Robolectric.buildService(BdLocationService.class).create().startCommand(0, 1);
        // Taking the wake lock here gives stop a held lock to release.
        PowerManagerUtil.getInstance(app).acquireWakeLock();

        CommonUtils.stop(app);

        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(BdLocationUtils.getInstance(app).isStarted());
        // Cleared ids read back as empty strings, the default that SPUtils.readString gives for a
        // missing key.
        assertEquals("", SPUtils.readString(app, "spkey_employeeId"));
        assertEquals("", SPUtils.readString(app, "spkey_roId"));
    }
}
