/*
 * Reads the device's last stored location and reports location-related device state as simple
 * codes. getDeviceLocation2 serves a process-wide cached LocationInfo, loading it once from the
 * multiprocess preferences file "device_location" into the static preferences and cachedLocation
 * fields. toJson flattens an AMap fix into a JSON string, and the two check methods turn
 * permission and GPS state into 1, 0 or -1. Every return path closes its AppMethodBeat.i call with
 * the matching AppMethodBeat.o, so the tracer sees paired enter and exit events.
 */
package sg.bigo.cupid.servicelocation.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.core.pref.MultiprocessSharedPreferences;
import sg.bigo.cupid.servicelocationapi.bean.LocationInfo;
import sg.bigo.log.Log;

public final class LocationUtils {
    /**
     * Opened lazily on the first cache miss in getDeviceLocation2 and reused by later calls.
     */
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    /**
     * Volatile, so a value set on one thread is seen by others. Once it is non-null,
     * getDeviceLocation2 returns it without reading the preferences, so a newer stored location
     * shows up only after this field is cleared.
     */
    public static volatile LocationInfo cachedLocation;

    /**
     * Returns null for a null context, otherwise the cached location, otherwise a LocationInfo
     * rebuilt from the stored keys. Missing keys fall back to defaults: null strings, 0 for
     * coordinates, type and time, "en" for the language, "" for ssid and origin_json, and -1 for
     * the three GPS and permission codes, matching the field defaults in LocationInfo.
     */
    public static LocationInfo getDeviceLocation2(Context context) {
        AppMethodBeat.i(47082);
        if (context == null) {
            AppMethodBeat.o(47082);
            return null;
        }
        // Reads the volatile field once, so the null check and the return use the same value.
        LocationInfo locationInfo = cachedLocation;
        if (locationInfo != null) {
            AppMethodBeat.o(47082);
            return locationInfo;
        }
        if (preferences == null) {
            context.getApplicationContext();
            preferences = MultiprocessSharedPreferences.getSharedPreferences("device_location");
        }
        if (preferences != null) {
            locationInfo = new LocationInfo();
            locationInfo.country = preferences.getString("country", null);
            locationInfo.province = preferences.getString("province", null);
            locationInfo.city = preferences.getString("city", null);
            locationInfo.zone = preferences.getString("zone", null);
            locationInfo.address = preferences.getString("address", null);
            locationInfo.adCode = preferences.getString("ad_code", null);
            locationInfo.latitude = preferences.getInt("latitude", 0);
            locationInfo.longitude = preferences.getInt("longitude", 0);
            locationInfo.locationType = preferences.getInt("location_type", 0);
            // Overwrites the creation time set by the LocationInfo constructor, so a location that
            // was never saved reports 0 rather than the current time.
            locationInfo.timestamp = preferences.getLong("location_time", 0);
            locationInfo.languageCode = preferences.getString("location_lang", Locale.ENGLISH.toString());
            locationInfo.originJson = preferences.getString("origin_json", "");
            locationInfo.loc_src = preferences.getInt("loc_src", 0);
            // Stored as a float but held in a double field, so the value is widened on read.
            locationInfo.accuracy = preferences.getFloat("accuracy", 0.0f);
            locationInfo.ssid = preferences.getString("ssid", "");
            locationInfo.gps_st = preferences.getInt("gps_st", -1);
            locationInfo.gps_sw = preferences.getInt("gps_sw", -1);
            locationInfo.loc_pms = preferences.getInt("loc_pms", -1);
            // Once this is set, later calls return before reaching the preferences.
            cachedLocation = locationInfo;
            Log.i("LocationUtils", "getDeviceLocation() ".concat(String.valueOf(locationInfo)));
            AppMethodBeat.o(47082);
            return locationInfo;
        }
        locationInfo = cachedLocation;
        AppMethodBeat.o(47082);
        return locationInfo;
    }

    /**
     * aMapLocation must be non-null, and only JSONException is caught, which gives "". org.json
     * rejects NaN and infinite numbers, so an altitude of NaN, for example, makes put throw, and
     * the whole result becomes "" rather than a partial object.
     */
    public static String toJson(AMapLocation aMapLocation) {
        AppMethodBeat.i(47083);
        String result;
        try {
            JSONObject json = new JSONObject();
            json.put("country", aMapLocation.getCountry());
            json.put("province", aMapLocation.getProvince());
            json.put("city", aMapLocation.getCity());
            json.put("cityCode", aMapLocation.getCityCode());
            json.put("district", aMapLocation.getDistrict());
            json.put("adCode", aMapLocation.getAdCode());
            json.put("address", aMapLocation.getAddress());
            json.put("road", aMapLocation.getRoad());
            json.put("street", aMapLocation.getStreet());
            json.put("number", aMapLocation.getStreetNum());
            json.put("poiName", aMapLocation.getPoiName());
            json.put("locationDetail", aMapLocation.getLocationDetail());
            json.put("altitude", aMapLocation.getAltitude());
            json.put("bearing", aMapLocation.getBearing());
            json.put("speed", aMapLocation.getSpeed());
            json.put("satellites", aMapLocation.getSatellites());
            json.put("aoiName", aMapLocation.getAoiName());
            json.put("locationType", aMapLocation.getLocationType());
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = "";
        }
        AppMethodBeat.o(47083);
        return result;
    }

    // 1 if fine location is granted, 0 if not, -1 if unknown
    public static int checkLocationPermission(Context context) {
        AppMethodBeat.i(47084);
        if (context == null) {
            AppMethodBeat.o(47084);
            return -1;
        }
        try {
            // 0 is PackageManager.PERMISSION_GRANTED, and any other result, such as -1 for denied,
            // maps to 0.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                AppMethodBeat.o(47084);
                return 1;
            }
            AppMethodBeat.o(47084);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            AppMethodBeat.o(47084);
            return -1;
        }
    }

    // 1 if the GPS provider is on, 0 if off, -1 if unknown
    public static int isGpsEnabled(Context context) {
        AppMethodBeat.i(47085);
        if (context == null) {
            AppMethodBeat.o(47085);
            return -1;
        }
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // A missing LocationManager is reported as unknown (-1), the same as a null context or
            // an exception.
            if (locationManager != null) {
                // "gps" is the GPS_PROVIDER name, and no other provider is consulted, so network
                // location alone still yields 0.
                if (locationManager.isProviderEnabled("gps")) {
                    AppMethodBeat.o(47085);
                    return 1;
                }
                AppMethodBeat.o(47085);
                return 0;
            }
            AppMethodBeat.o(47085);
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(47085);
        return -1;
    }
}
