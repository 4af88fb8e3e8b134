/*
 * Wraps an AMap location client as a LocationProvider that takes one battery-saving, network-first
 * fix with an address. Each fix is converted into a LocationInfo and handed to the caller's
 * listener. setListener configures the client and starts it. reportLocation converts and delivers
 * each non-null fix, then calls start(), whose body stops the client. The single client is created
 * once with the application context and reused for every request.
 */
package sg.bigo.cupid.servicelocation;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Locale;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.CupidUtils;
import sg.bigo.cupid.servicelocation.util.LocationUtils;
import sg.bigo.cupid.servicelocationapi.LocationProvider;
import sg.bigo.cupid.servicelocationapi.bean.LocationInfo;
import sg.bigo.cupid.servicelocationapi.listener.LocationListener;
import sg.bigo.log.Log;

public final class AmapLocationProxy implements LocationProvider {
    private AMapLocationClient client;

    AmapLocationProxy() {
        AppMethodBeat.i(47060);
        client = new AMapLocationClient(AppContext.getApplicationContext());
        AppMethodBeat.o(47060);
    }

    @Override
    public final void setListener(final LocationListener listener) {
        AppMethodBeat.i(47061);
        // A fresh option is built on every call, so each request gets the same settings no matter
        // what an earlier caller set.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        option.setGpsFirst(false);
        option.setNeedAddress(true);
        // Single-shot mode means one fix is expected for each startLocation.
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        client.setLocationOption(option);
        client.setLocationListener(location -> reportLocation(listener, location));
        client.startLocation();
        AppMethodBeat.o(47061);
    }

    private void reportLocation(final LocationListener listener, AMapLocation location) {
        AppMethodBeat.i(47064);
        // A null fix is ignored entirely: the listener is not called and the client is not stopped
        // here.
        if (location != null) {
            log("onLocationChanged:" + location);
            LocationInfo locationInfo = new LocationInfo();
            locationInfo.accuracy = location.getAccuracy();
            // Degrees are scaled by 1e6 and truncated toward zero into an int. For example,
            // 31.2304162 becomes 31230416. The full range of ±180 degrees fits in an int.
            locationInfo.latitude = (int) (location.getLatitude() * 1e6); // in 1e6 degree
            locationInfo.longitude = (int) (location.getLongitude() * 1e6); // in 1e6 degree

            Context applicationContext = AppContext.getApplicationContext();
            // Without an application context, ssid, gps_sw, loc_pms and gps_st keep the defaults
            // of LocationInfo.
            if (applicationContext != null) {
                locationInfo.ssid = CupidUtils.getWifiSsid(applicationContext);
                locationInfo.gps_sw = LocationUtils.isGpsEnabled(applicationContext);
                locationInfo.loc_pms = LocationUtils.checkLocationPermission(applicationContext);
                // gps_st is 1 only when both the GPS switch check and the permission check return
                // 1. For example, GPS on (1) with permission missing gives 0.
                if (locationInfo.gps_sw == 1 && locationInfo.loc_pms == 1) {
                    locationInfo.gps_st = 1;
                } else {
                    locationInfo.gps_st = 0;
                }
            }

            locationInfo.timestamp = System.currentTimeMillis();
            // These source and type values are written unchanged on every fix from this provider.
            locationInfo.loc_src = 200;
            locationInfo.locationType = 1;
            locationInfo.country = location.getCountry();
            locationInfo.province = location.getProvince();
            locationInfo.city = location.getCity();
            locationInfo.zone = location.getDistrict(); // 区域

            locationInfo.adCode = location.getAdCode();
            locationInfo.languageCode = "zh";
            locationInfo.originJson = LocationUtils.toJson(location);
            // A null listener still gets the full conversion, and the client is still stopped
            // afterward.
            if (listener != null) {
                listener.onLocationUpdate(locationInfo);
            }
            // Stops the client right after delivery, so one setListener call yields at most one
            // delivered fix.
            start();
        }
        AppMethodBeat.o(47064);
    }

    @Override
    public final void start() {
        AppMethodBeat.i(47062);
        log("stopUpdateLocation");
        client.stopLocation();
        AppMethodBeat.o(47062);
    }

    private static void log(String format, Object... args) {
        AppMethodBeat.i(47063);
        // Locale.US keeps the number formatting in log lines the same on every device.
        Log.i("LocationProxy:GD", String.format(Locale.US, format, args));
        AppMethodBeat.o(47063);
    }
}
