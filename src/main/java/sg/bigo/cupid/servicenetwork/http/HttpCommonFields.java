/*
 * Answers the HTTP library's requests for common fields sent with each call: location, language,
 * device id, app version, channel, network type and SIM carrier name. Location getters ask the
 * LocationService for its current info on every call and fall back to 0 or an empty string when no
 * info is held. Version, channel and device id come straight from app-level helpers. Only the
 * carrier name is cached, in the one instance field, after the first lookup.
 */
package sg.bigo.cupid.servicenetwork.http;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.bigohttp.helper.ICommonFieldsHelper;
import sg.bigo.bigohttp.utils.AppContextHolder;
import sg.bigo.bigohttp.utils.NetworkInfoUtils;
import sg.bigo.common.AppInfo;
import sg.bigo.cupid.CupidUtils;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.servicelocationapi.LocationService;
import sg.bigo.cupid.servicelocationapi.bean.LocationInfo;
import sg.bigo.mobile.android.factory.ServiceLocator;

/**
 * 公共数据提供器
 */
public final class HttpCommonFields implements ICommonFieldsHelper {

    /**
     * Null means the carrier has not been looked up yet. After the first getIsp call, this holds
     * the looked-up name, or an empty string if the lookup threw, for this instance's lifetime.
     */
    private String ispName = null;

    @Override
    public int getLng() {
        AppMethodBeat.i(47386);
        // Looked up on each call and not cached, so a new location fix shows up at the next
        // request.
        LocationService locationService = ServiceLocator.getInstance(LocationService.class);
        LocationInfo locationInfo = locationService.getLocationInfo();
        // With no info yet this gives 0, which callers cannot tell apart from a real zero
        // coordinate.
        if (locationInfo != null) {
            int i = locationInfo.longitude;
            AppMethodBeat.o(47386);
            return i;
        }
        AppMethodBeat.o(47386);
        return 0;
    }

    @Override
    public int getLat() {
        AppMethodBeat.i(47387);
        LocationService locationService = ServiceLocator.getInstance(LocationService.class);
        LocationInfo locationInfo = locationService.getLocationInfo();
        if (locationInfo != null) {
            int i = locationInfo.latitude;
            AppMethodBeat.o(47387);
            return i;
        }
        AppMethodBeat.o(47387);
        return 0;
    }

    @Override
    public String getCountry() {
        AppMethodBeat.i(47388);
        LocationService locationService = ServiceLocator.getInstance(LocationService.class);
        LocationInfo locationInfo = locationService.getLocationInfo();
        if (locationInfo != null) {
            String country = locationInfo.country;
            AppMethodBeat.o(47388);
            return country;
        }
        AppMethodBeat.o(47388);
        // Strings fall back to empty when no location info is held, and province and city do the
        // same.
        return "";
    }

    @Override
    public String getProvince() {
        AppMethodBeat.i(47389);
        LocationService locationService = ServiceLocator.getInstance(LocationService.class);
        LocationInfo locationInfo = locationService.getLocationInfo();
        if (locationInfo != null) {
            String province = locationInfo.province;
            AppMethodBeat.o(47389);
            return province;
        }
        AppMethodBeat.o(47389);
        return "";
    }

    @Override
    public String getCity() {
        AppMethodBeat.i(47390);
        LocationService locationService = ServiceLocator.getInstance(LocationService.class);
        LocationInfo locationInfo = locationService.getLocationInfo();
        if (locationInfo != null) {
            String city = locationInfo.city;
            AppMethodBeat.o(47390);
            return city;
        }
        AppMethodBeat.o(47390);
        return "";
    }

    @Override
    public String getLanguage() {
        AppMethodBeat.i(47391);
        String language = CupidUtils.getLanguage(AppContextHolder.getContext());
        AppMethodBeat.o(47391);
        return language;
    }

    @Override
    public String getDeviceId() {
        AppMethodBeat.i(47392);
        String deviceId = ProtoConfig.getDeviceId();
        AppMethodBeat.o(47392);
        return deviceId;
    }

    @Override
    public String getVersionCode() {
        AppMethodBeat.i(47393);
        // The numeric version code is sent as its decimal string, for example 120 becomes "120".
        String versionCode = String.valueOf(AppInfo.getVersionCode());
        AppMethodBeat.o(47393);
        return versionCode;
    }

    @Override
    public String getVersionName() {
        AppMethodBeat.i(47394);
        String versionName = AppInfo.getVersionName();
        AppMethodBeat.o(47394);
        return versionName;
    }

    @Override
    public String getChannel() {
        AppMethodBeat.i(47395);
        String channel = AppInfo.getChannel();
        AppMethodBeat.o(47395);
        return channel;
    }

    @Override
    public String getNet() {
        AppMethodBeat.i(47396);
        // Maps the library's network type code to a label: 1 is WIFI, 2 to 4 are 2G to 4G, and any
        // other code, for example 5, gives an empty string.
        switch (NetworkInfoUtils.getNetworkType()) {
            case 1:
                AppMethodBeat.o(47396);
                return "WIFI";
            case 2:
                AppMethodBeat.o(47396);
                return "2G";
            case 3:
                AppMethodBeat.o(47396);
                return "3G";
            case 4:
                AppMethodBeat.o(47396);
                return "4G";
            default:
                AppMethodBeat.o(47396);
                return "";
        }
    }

    @Override
    public String getIsp() {
        AppMethodBeat.i(47397);
        if (ispName == null) {
            // Set to empty before the lookup, so a thrown NullPointerException still leaves a
            // non-null value and the lookup is not retried.
            ispName = "";
            try {
                ispName = ((TelephonyManager) AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE))
                        .getSimOperatorName();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        String isp = ispName;
        AppMethodBeat.o(47397);
        return isp;
    }

    @Override
    public String getSessionId() {
        // No session id is supplied, so callers get null.
        return null;
    }
}
