package sg.bigo.cupid.servicelocation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.common.AppContext;
import sg.bigo.common.BroadcastUtils;
import sg.bigo.common.ThreadUtils2;
import sg.bigo.core.pref.MultiprocessSharedPreferences;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.cupid.permission.PermissionManager;
import sg.bigo.cupid.permission.PermissionRequest;
import sg.bigo.cupid.push.IPush;
import sg.bigo.cupid.servicelocation.util.LocationUtils;
import sg.bigo.cupid.servicelocationapi.LocationProvider;
import sg.bigo.cupid.servicelocationapi.LocationService;
import sg.bigo.cupid.servicelocationapi.bean.LocationInfo;
import sg.bigo.cupid.servicelocationapi.listener.LocationListener;
import sg.bigo.cupid.statis.permission.PermissionStatReport;
import sg.bigo.log.Log;
import sg.bigo.mobile.android.factory.ServiceLocator;

/**
 * Runs at most one location request at a time. tryLocate sets the locating flag. A fresh cache,
 * missing permission, a fix or the 10 s timeout clears it.
 */
public final class LocationReporter implements LocationService {

    private static final long CACHE_TIMEOUT_MS;
    private LocationProvider locationProvider;
    private AtomicBoolean locating;

    private final LocationListener locationCallback;

    private Runnable timeoutTask;

    static {
        AppMethodBeat.i(47081);
        // A stored location younger than 5 minutes (300000 ms) is reported instead of starting a
        // new fix.
        CACHE_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(5L);
        AppMethodBeat.o(47081);
    }

    public LocationReporter() {
        AppMethodBeat.i(47070);
        locationProvider = new AmapLocationProxy();
        locating = new AtomicBoolean(false);
        locationCallback = this::onLocationUpdate;
        timeoutTask = this::onTimeout;
        AppMethodBeat.o(47070);
    }

    private boolean checkCacheOrReport() {
        AppMethodBeat.i(47080);
        final LocationInfo location =
            LocationUtils.getDeviceLocation2(AppContext.getApplicationContext());
        final boolean hasValidCache =
            location != null && Math.abs(System.currentTimeMillis() - location.timestamp) < CACHE_TIMEOUT_MS;

        if (hasValidCache) {
            reportLocation(location);
        }
        String.format("checkCacheOrReport[hasValidCache=%b, location=%s]", hasValidCache, location);
        AppMethodBeat.o(47080);
        return hasValidCache;
    }

    /**
     * Called with a fix from the provider. Saving and broadcasting run in the background.
     * Reporting and ending the request happen right away, without waiting for the save.
     */
    private void onLocationUpdate(final LocationInfo location) {
        AppMethodBeat.i(47079);
        String.format("onLocationUpdate[location=%s]", location.toString());
        // Broadcast the new location and persist it to the "device_location" preferences.
        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(47069);
                Context context = AppContext.getApplicationContext();
                Intent intent = new Intent("sg.bigo.cupid.action.UPDATE_LOCATION");
                intent.putExtra("key_location_info", location);
                BroadcastUtils.sendBroadcast(intent);
                Log.i("LocationUtils", "saveDeviceLocation() " + location);
                long currentTimeMillis = System.currentTimeMillis();
                if (context != null) {
                    LocationUtils.cachedLocation = location;
                    // The preferences and editor are created once and then shared through static
                    // fields of LocationUtils.
                    if (LocationUtils.sPrefsEditor == null) {
                        if (LocationUtils.sPrefs == null) {
                            context.getApplicationContext();
                            LocationUtils.sPrefs = MultiprocessSharedPreferences.getSharedPreferences("device_location");
                        }
                        LocationUtils.sPrefsEditor = LocationUtils.sPrefs.edit();
                    }
                    if (LocationUtils.sPrefsEditor != null) {
                        LocationUtils.sPrefsEditor.putString("country", location.country);
                        LocationUtils.sPrefsEditor.putString("province", location.province);
                        LocationUtils.sPrefsEditor.putString("city", location.city);
                        LocationUtils.sPrefsEditor.putString("zone", location.zone);
                        LocationUtils.sPrefsEditor.putString("address", location.address);
                        LocationUtils.sPrefsEditor.putInt("longitude", location.longitude);
                        LocationUtils.sPrefsEditor.putInt("latitude", location.latitude);
                        // An empty or null adCode is written as "" so the code from an earlier fix
                        // is overwritten.
                        if (!TextUtils.isEmpty(location.adCode)) {
                            LocationUtils.sPrefsEditor.putString("ad_code", location.adCode);
                        } else {
                            LocationUtils.sPrefsEditor.putString("ad_code", "");
                        }
                        LocationUtils.sPrefsEditor.putInt("location_type", location.locationType);
                        // This saved time is when the task runs, not location.timestamp.
                        LocationUtils.sPrefsEditor.putLong("location_time", currentTimeMillis);
                        LocationUtils.sPrefsEditor.putString("location_lang", location.languageCode);
                        LocationUtils.sPrefsEditor.putString("origin_json", location.originJson);
                        LocationUtils.sPrefsEditor.putInt("loc_src", location.loc_src);
                        LocationUtils.sPrefsEditor.putFloat("accuracy", (float) location.accuracy);
                        LocationUtils.sPrefsEditor.putString("ssid", location.ssid);
                        LocationUtils.sPrefsEditor.putInt("gps_st", location.gps_st);
                        LocationUtils.sPrefsEditor.putInt("gps_sw", location.gps_sw);
                        LocationUtils.sPrefsEditor.putInt("loc_pms", location.loc_pms);
                        // apply() updates memory at once and writes to disk asynchronously.
                        LocationUtils.sPrefsEditor.apply();
                    }
                }
                AppMethodBeat.o(47069);
            }
        });

        reportLocation(location);
        stopLocation();
        AppMethodBeat.o(47079);
    }

    @Override
    public final void startLocation() {
        AppMethodBeat.i(47071);
        PermissionRequest permissionRequest =
            new PermissionRequest.Builder(
                    new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                    },
                    6)
                .setCallback(
                    new PermissionManager.PermissionCallback() {
                        @Override
                        public final void onGranted() {
                            AppMethodBeat.i(47066);
                            ServiceLocator.getInstance(IPush.class).init();
                            tryLocate();
                            PermissionStatReport.PERMISSION_TYPE_LOCATION.new Result(1).report();
                            AppMethodBeat.o(47066);
                        }

                        @Override
                        public final void onDenied() {
                            AppMethodBeat.i(47067);
                            PermissionStatReport.PERMISSION_TYPE_LOCATION.new Result(0).report();
                            AppMethodBeat.o(47067);
                        }
                    })
                .request;

        Activity activity = AppContext.getCurrentActivity();
        if (activity != null) {
            PermissionManager.InstanceHolder.getInstance().requestPermissions(activity, permissionRequest);
        }
        AppMethodBeat.o(47071);
    }

    public final void tryLocate() {
        AppMethodBeat.i(47072);
        // Only the caller that flips locating from false to true starts a request. Overlapping
        // calls return at once.
        if (locating.compareAndSet(false, true)) {
            TaskExecutor.getInstance()
                .executeForResult(
                    TaskType.BACKGROUND,
                    new Callable<Boolean>() {
                        @Override
                        public final Boolean call() throws Exception {
                            AppMethodBeat.i(47068);
                            // The cache check runs on a background thread. Its result is passed to
                            // onCacheChecked.
                            Boolean valueOf = checkCacheOrReport();
                            AppMethodBeat.o(47068);
                            return valueOf;
                        }
                    },
                    this::onCacheChecked);
        }
        AppMethodBeat.o(47072);
    }

    private void onCacheChecked(Boolean hasValidCache) {
        AppMethodBeat.i(47078);
        // The request ends here if a fresh cache was already reported or the permission check
        // returns anything other than 1.
        if (hasValidCache || LocationUtils.checkLocationPermission(AppContext.getApplicationContext()) != 1) {
            locating.compareAndSet(true, false);
            hasValidCache.booleanValue();
            AppMethodBeat.o(47078);
            return;
        }

        // The timeout is posted before the listener is set, so a provider that never answers still
        // clears locating after 10 seconds.
        ThreadUtils2.postDelayed(timeoutTask, 10000L);

        LocationProvider locationProxy = locationProvider;
        if (locationProxy != null) {
            locationProxy.setListener(locationCallback);
        }
        AppMethodBeat.o(47078);
    }

    private void onTimeout() {
        AppMethodBeat.i(47077);
        // Logs only if the request is still running. After a fix has cleared the flag,
        // stopLocation does nothing.
        if (locating.get()) {
            log("timeout");
        }
        stopLocation();
        AppMethodBeat.o(47077);
    }

    public final void stopLocation() {
        AppMethodBeat.i(47073);
        // Only the first of several stops (fix, timeout, destroy) cancels the timeout and stops
        // the provider. Later ones do nothing.
        if (locating.compareAndSet(true, false)) {
            log("stop location");
            ThreadUtils2.MainHandlerHolder.getHandler().removeCallbacks(timeoutTask);
            if (locationProvider != null) {
                LocationProvider locationProxy = locationProvider;
                locationProxy.start();
            }
        }
        AppMethodBeat.o(47073);
    }

    @Override
    public final LocationInfo getLocationInfo() {
        AppMethodBeat.i(47074);
        LocationInfo deviceLocation2 = LocationUtils.getDeviceLocation2(AppContext.getApplicationContext());
        AppMethodBeat.o(47074);
        return deviceLocation2;
    }

    private static void reportLocation(LocationInfo location) {
        AppMethodBeat.i(47075);
        String.format("reportLocation[location=%s]", location.toString());
        ServiceLocator.getInstance(IPush.class).sendLocation();
        AppMethodBeat.o(47075);
    }

    private static void log(String format, Object... args) {
        AppMethodBeat.i(47076);
        Log.i("LocationProxy", String.format(Locale.US, format, args));
        AppMethodBeat.o(47076);
    }
}
