/*
 * Stand-in for Baidu's location SDK (not served by any registry here; its positioning service and
 * server can't be had): a small client that takes real fixes from Android's LocationManager and
 * hands each to its listeners as a BDLocation, locType 61 for GPS and 161 for network, with the
 * address from Android's Geocoder when the option asks for it. 167 means the location permission
 * is missing, 62 that no provider is on. Coordinates pass as the device gives them: the bd09ll
 * conversion is Baidu's service's.
 */
package com.baidu.location;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final LocationListener deviceListener = this::onDeviceLocation;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private int foregroundId;

    /**
     * This is empty in this stub, so the agreement is never recorded or checked, whereas Baidu's
     * SDK requires it before a LocationClient can be created.
     */
    public static void setAgreePrivacy(boolean agree) {
    }

    public LocationClient(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.geocoder = new Geocoder(context);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        Looper looper = Looper.getMainLooper();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            new Handler(looper).post(() -> deliver(new BDLocation(0, 0, 167)));
            return;
        }
        String provider = option.isOpenGps() && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!locationManager.isProviderEnabled(provider)) {
            new Handler(looper).post(() -> deliver(new BDLocation(0, 0, 62)));
        } else if (option.getScanSpan() > 0) {
            locationManager.requestLocationUpdates(provider, option.getScanSpan(), 0, deviceListener, looper);
        } else {
            locationManager.requestSingleUpdate(provider, deviceListener, looper);
        }
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(deviceListener);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * This only posts the notification under the id and starts no foreground service, whereas
     * Baidu's SDK runs its location service in the foreground with it.
     */
    public void enableLocInForeground(int id, Notification notification) {
        foregroundId = id;
        context.getSystemService(NotificationManager.class).notify(id, notification);
    }

    public void disableLocInForeground(boolean removeNotification) {
        if (removeNotification) {
            context.getSystemService(NotificationManager.class).cancel(foregroundId);
        }
    }

    private void onDeviceLocation(Location fix) {
        int locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 61 : 161;
        BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), locType);
        if (option.isNeedAddress()) {
            try {
                List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    location.setAddress(a.getAddressLine(0), a.getAdminArea(), a.getLocality(), a.getSubLocality());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        deliver(location);
    }

    private void deliver(BDLocation location) {
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
