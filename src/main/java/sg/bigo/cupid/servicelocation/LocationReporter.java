/*
 * Implements LocationService by requesting location permission and then either reusing a stored
 * device location under five minutes old or running one provider fix with a ten-second timeout. On
 * grant, startLocation leads to tryLocate, which checks the cache on a background task;
 * onCacheChecked then decides whether to start the provider. A fresh fix reaches onLocationUpdate,
 * which broadcasts and persists it, triggers a client-info upload, and stops locating. The
 * locating flag allows one attempt at a time. tryLocate sets it; stopLocation or onCacheChecked's
 * early return clears it.
 */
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

public final class LocationReporter implements LocationService {

    /**
     * Maximum age of a stored location that still counts as valid: 5 minutes, which is 300000 ms.
     */
    private static final long CACHE_TIMEOUT_MS;
    private LocationProvider locationProvider;
    /**
     * True from the moment tryLocate wins its compare-and-set until the attempt ends. Shared
     * between the callback, timeout and stop paths.
     */
    private AtomicBoolean locating;

    /**
     * Held in a field so the same callback instance is handed to the provider on every attempt.
     */
    private final LocationListener locationCallback;

    /**
     * One Runnable instance is kept so removeCallbacks can cancel exactly the task that
     * postDelayed scheduled.
     */
    private Runnable timeoutTask;

    static {
        AppMethodBeat.i(47081);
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
        // The comparison is strict and uses the absolute difference, so a timestamp ahead of the
        // clock is judged by its distance too. For example, a location 299000 ms old is valid,
        // while one 300000 ms old is not.
        final boolean hasValidCache =
            location != null && Math.abs(System.currentTimeMillis() - location.timestamp) < CACHE_TIMEOUT_MS;

        if (hasValidCache) {
            // A valid cached location triggers the client-info upload without asking the provider
            // for a new fix.
            reportLocation(location);
        }
        String.format("checkCacheOrReport[hasValidCache=%b, location=%s]", hasValidCache, location);
        AppMethodBeat.o(47080);
        return hasValidCache;
    }

    /**
     * Persistence is pushed to a background task, so reportLocation and stopLocation below run
     * without waiting for the write to finish.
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
                    // Updates the in-memory copy on LocationUtils before writing preferences.
                    LocationUtils.cachedLocation = location;
                    // Preferences and editor are created lazily, once, and kept in static
                    // LocationUtils fields shared by every later save.
                    if (LocationUtils.editor == null) {
                        if (LocationUtils.preferences == null) {
                            context.getApplicationContext();
                            LocationUtils.preferences = MultiprocessSharedPreferences.getSharedPreferences("device_location");
                        }
                        LocationUtils.editor = LocationUtils.preferences.edit();
                    }
                    if (LocationUtils.editor != null) {
                        LocationUtils.editor.putString("country", location.country);
                        LocationUtils.editor.putString("province", location.province);
                        LocationUtils.editor.putString("city", location.city);
                        LocationUtils.editor.putString("zone", location.zone);
                        LocationUtils.editor.putString("address", location.address);
                        LocationUtils.editor.putInt("longitude", location.longitude);
                        LocationUtils.editor.putInt("latitude", location.latitude);
                        // A null or empty adCode is stored as "", so the ad_code key is always
                        // present.
                        if (!TextUtils.isEmpty(location.adCode)) {
                            LocationUtils.editor.putString("ad_code", location.adCode);
                        } else {
                            LocationUtils.editor.putString("ad_code", "");
                        }
                        LocationUtils.editor.putInt("location_type", location.locationType);
                        // The save time is stored rather than location.timestamp.
                        LocationUtils.editor.putLong("location_time", currentTimeMillis);
                        LocationUtils.editor.putString("location_lang", location.languageCode);
                        LocationUtils.editor.putString("origin_json", location.originJson);
                        LocationUtils.editor.putInt("loc_src", location.loc_src);
                        // Accuracy is narrowed to float for storage.
                        LocationUtils.editor.putFloat("accuracy", (float) location.accuracy);
                        LocationUtils.editor.putString("ssid", location.ssid);
                        LocationUtils.editor.putInt("gps_st", location.gps_st);
                        LocationUtils.editor.putInt("gps_sw", location.gps_sw);
                        LocationUtils.editor.putInt("loc_pms", location.loc_pms);
                        // apply commits the edits asynchronously, with no result to check.
                        LocationUtils.editor.apply();
                    }
                }
                AppMethodBeat.o(47069);
            }
        });

        reportLocation(location);
        // Ends the attempt and cancels the pending timeout, so a later onTimeout finds locating
        // false and does nothing.
        stopLocation();
        AppMethodBeat.o(47079);
    }

    @Override
    public final void startLocation() {
        AppMethodBeat.i(47071);
        // Requests both fine and coarse location permission. Only onGranted leads to a location
        // attempt; a denial only reports a stat event.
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
                            // The push service is initialized before tryLocate, whose upload also
                            // goes through IPush.
                            ServiceLocator.getInstance(IPush.class).init(true);
                            tryLocate();
                            PermissionStatReport.PERMISSION_TYPE_LOCATION.new StatEvent(1).report();
                            AppMethodBeat.o(47066);
                        }

                        @Override
                        public final void onDenied() {
                            AppMethodBeat.i(47067);
                            PermissionStatReport.PERMISSION_TYPE_LOCATION.new StatEvent(0).report();
                            AppMethodBeat.o(47067);
                        }
                    })
                .request;

        // With no current activity, no permission request is made, so no callback fires and no
        // location attempt starts.
        Activity activity = AppContext.getCurrentActivity();
        if (activity != null) {
            // A new observer is added on each call; each one stops locating and removes itself
            // when the activity is destroyed.
            if (activity instanceof androidx.lifecycle.LifecycleOwner) {
                ((androidx.lifecycle.LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleStopObserver(this));
            }
            PermissionManager.InstanceHolder.getInstance().requestPermissions(activity, permissionRequest);
        }
        AppMethodBeat.o(47071);
    }

    public final void tryLocate() {
        AppMethodBeat.i(47072);
        // Only the caller that flips locating from false to true starts a check. Calls made while
        // an attempt is running are ignored.
        if (locating.compareAndSet(false, true)) {
            TaskExecutor.getInstance()
                .executeForResult(
                    TaskType.BACKGROUND,
                    new Callable<Boolean>() {
                        @Override
                        public final Boolean call() throws Exception {
                            AppMethodBeat.i(47068);
                            Boolean hasValidCache = checkCacheOrReport();
                            AppMethodBeat.o(47068);
                            return hasValidCache;
                        }
                    },
                    this::onCacheChecked);
        }
        AppMethodBeat.o(47072);
    }

    private void onCacheChecked(Boolean hasValidCache) {
        AppMethodBeat.i(47078);
        // The attempt ends here when the cache was valid or the permission check does not return
        // 1. In that case no timeout is posted and the provider is not started.
        if (hasValidCache || LocationUtils.checkLocationPermission(AppContext.getApplicationContext()) != 1) {
            locating.compareAndSet(true, false);
            hasValidCache.booleanValue();
            AppMethodBeat.o(47078);
            return;
        }

        // The timeout is posted before the provider starts, so a provider that never calls back is
        // still stopped after 10000 ms.
        ThreadUtils2.postDelayed(timeoutTask, 10000L);

        LocationProvider locationProxy = locationProvider;
        if (locationProxy != null) {
            locationProxy.setListener(locationCallback);
        }
        AppMethodBeat.o(47078);
    }

    private void onTimeout() {
        AppMethodBeat.i(47077);
        // The timeout is only logged while still locating; stopLocation below is a no-op
        // otherwise.
        if (locating.get()) {
            log("timeout");
        }
        stopLocation();
        AppMethodBeat.o(47077);
    }

    public final void stopLocation() {
        AppMethodBeat.i(47073);
        // The compare-and-set makes the stop work run once per attempt, whether it is reached from
        // the update, the timeout or the lifecycle observer.
        if (locating.compareAndSet(true, false)) {
            log("stop location");
            ThreadUtils2.removeCallbacks(timeoutTask);
            if (locationProvider != null) {
                LocationProvider locationProxy = locationProvider;
                // For AmapLocationProxy, start() stops the AMap client.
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

    /**
     * uploadClientInfo takes no arguments, so the location itself is not passed to the upload.
     */
    private static void reportLocation(LocationInfo location) {
        AppMethodBeat.i(47075);
        String.format("reportLocation[location=%s]", location.toString());
        ServiceLocator.getInstance(IPush.class).uploadClientInfo();
        AppMethodBeat.o(47075);
    }

    private static void log(String format, Object... args) {
        AppMethodBeat.i(47076);
        // Locale.US keeps the formatting of logged values the same on every device.
        Log.i("LocationProxy", String.format(Locale.US, format, args));
        AppMethodBeat.o(47076);
    }
}
