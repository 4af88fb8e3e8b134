/*
 * Gives ICommonInfoProvider implementations fixed defaults for twenty of its thirty getters,
 * leaving ten, among them getUid, getDeviceid and isDebug, for a subclass to write. Every default
 * string is empty rather than null and every numeric default is zero, apart from the two
 * operating-system getters, so none of these defaults ever hands a caller null.
 */
package sg.bigo.sdk.blivestat.config;

public abstract class AbsCommonInfoProvider implements ICommonInfoProvider {
    /**
     * Each method here only returns a constant; a subclass overrides any value it can supply for
     * real.
     */
    @Override // sg.bigo.sdk.blivestat.config.ICommonInfoProvider
    public String getLorlaTorVer() {
        return "";
    }

    @Override // sg.bigo.sdk.blivestat.config.ICommonInfoProvider
    public long getAdjustedTs() {
        return 0;
    }

    @Override // sg.bigo.sdk.blivestat.config.ICommonInfoProvider
    public String getImei() {
        return "";
    }

    @Override // sg.bigo.sdk.blivestat.config.ICommonInfoProvider
    public String getImsi() {
        return "";
    }

    @Override // sg.bigo.sdk.blivestat.config.ICommonInfoProvider
    public long getUid64() {
        return 0;
    }

    @Override // sg.bigo.sdk.blivestat.config.ICommonInfoProvider
    public String getPhoneNo() {
        return "";
    }

    @Override // sg.bigo.sdk.blivestat.config.ICommonInfoProvider
    public int getClientIP() {
        return 0;
    }

    @Override // sg.bigo.sdk.blivestat.config.ICommonInfoProvider
    public String getSIMCountryCode() {
        return "";
    }

    @Override // sg.bigo.sdk.blivestat.config.ICommonInfoProvider
    public String getAccountCountryCode() {
        return "";
    }

    @Override // sg.bigo.sdk.blivestat.config.ICommonInfoProvider
    public String getProvince() {
        return "";
    }

    @Override // sg.bigo.sdk.blivestat.config.ICommonInfoProvider
    public String getAppChannel() {
        return "";
    }

    /**
     * The OS type is the string "0", not an int, and together with OSDesc below these are the only
     * non-blank defaults in the class.
     */
    @Override // sg.bigo.sdk.blivestat.config.ICommonInfoProvider
    public String getOSType() {
        return "0";
    }

    @Override // sg.bigo.sdk.blivestat.config.ICommonInfoProvider
    public String getOSDesc() {
        return "Android";
    }

    @Override // sg.bigo.sdk.blivestat.config.ICommonInfoProvider
    public String getMarketSource() {
        return "";
    }

    @Override // sg.bigo.sdk.blivestat.config.ICommonInfoProvider
    public int getLoginState() {
        return 0;
    }

    @Override // sg.bigo.sdk.blivestat.config.ICommonInfoProvider
    public int getLinkdState() {
        return 0;
    }

    /**
     * Longitude and latitude are ints defaulting to 0, the same value a real position on the
     * equator or prime meridian gives, so a 0 alone does not show whether a location was supplied.
     */
    @Override // sg.bigo.sdk.blivestat.config.ICommonInfoProvider
    public int getLongitude() {
        return 0;
    }

    @Override // sg.bigo.sdk.blivestat.config.ICommonInfoProvider
    public int getLatitude() {
        return 0;
    }

    @Override // sg.bigo.sdk.blivestat.config.ICommonInfoProvider
    public String getAppsflyerId() {
        return "";
    }

    @Override // sg.bigo.sdk.blivestat.config.ICommonInfoProvider
    public String getViewerGender() {
        return "";
    }
}
