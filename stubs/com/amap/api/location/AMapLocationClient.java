/*
 * Stand-in for the AMap location SDK (a device and map service that is not rebuilt here): the
 * client asks the platform's LocationManager for the providers the option allows (the network
 * first in battery saving mode, GPS first when asked), hands the newest known fix to the listener
 * on the main thread, with its address from the platform's Geocoder when the option wants one, and
 * keeps listening for new fixes until stopLocation (or after the first one, for a single fix).
 * The served SDK (com.amap.api:location 11.1.001) gave no fix here, with its service bound and the
 * platform giving fixes: it calls AMap's servers, reads an API key that the app does not carry, and
 * its native library is built for Android on Arm only.
 */
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    /** AMap's location types: a GPS fix, a network fix. */
    static final int TYPE_GPS = 1;
    static final int TYPE_NETWORK = 5;

    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    private List<String> providers() {
        List<String> list = new ArrayList<>();
        switch (option.mode) {
            case Battery_Saving:
                list.add(LocationManager.NETWORK_PROVIDER);
                break;
            case Device_Sensors:
                list.add(LocationManager.GPS_PROVIDER);
                break;
            default:
                if (option.gpsFirst) {
                    list.add(LocationManager.GPS_PROVIDER);
                    list.add(LocationManager.NETWORK_PROVIDER);
                } else {
                    list.add(LocationManager.NETWORK_PROVIDER);
                    list.add(LocationManager.GPS_PROVIDER);
                }
        }
        return list;
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        started = true;
        try {
            Location newest = null;
            for (String provider : providers()) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                    newest = known;
                }
            }
            if (newest != null) {
                deliver(newest);
            }
            if (started) {
                for (String provider : providers()) {
                    if (manager.isProviderEnabled(provider)) {
                        manager.requestLocationUpdates(provider, 0L, 0f, updates, Looper.getMainLooper());
                    }
                }
            }
        } catch (SecurityException e) {
            // Without the location permission there is no fix.
            started = false;
        }
    }

    public void stopLocation() {
        started = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }

    private void deliver(Location location) {
        if (!started) {
            return;
        }
        AMapLocation fix = new AMapLocation(location);
        android.location.Address address = null;
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<android.location.Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    address = found.get(0);
                }
            } catch (Exception e) {
                // No address for this fix.
            }
        }
        fix.setAddress(address, LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TYPE_GPS : TYPE_NETWORK);
        if (option.onceLocation) {
            stopLocation();
        }
        AMapLocationListener l = listener;
        if (l != null) {
            l.onLocationChanged(fix);
        }
    }
}
