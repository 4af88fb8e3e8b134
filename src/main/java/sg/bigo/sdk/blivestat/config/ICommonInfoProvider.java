/*
 * Declares thirty getters that supply common values about the user, device, network, login state,
 * location and operating system, plus an isDebug flag. AbsCommonInfoProvider gives defaults for
 * twenty of them.
 */
package sg.bigo.sdk.blivestat.config;

public interface ICommonInfoProvider {
    String getAccountCountryCode();

    long getAdjustedTs();

    String getAdvertisingId();

    String getAppChannel();

    String getAppsflyerId();

    int getClientIP();

    String getCountryCode();

    String getDeviceid();

    String getHdid();

    String getImei();

    String getImsi();

    int getLatitude();

    String getLinkType();

    int getLinkdState();

    int getLoginState();

    int getLongitude();

    String getMac();

    String getMarketSource();

    String getOSDesc();

    String getOSType();

    String getPhoneNo();

    String getProvince();

    String getSIMCountryCode();

    int getUid();

    long getUid64();

    String getUserId();

    String getUserType();

    String getViewerGender();

    String getLorlaTorVer();

    boolean isDebug();
}
