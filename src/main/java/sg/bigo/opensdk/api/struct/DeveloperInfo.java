package sg.bigo.opensdk.api.struct;

/**
 * Immutable app id holder; the id is stored unchecked.
 */
public class DeveloperInfo {
    private final String mAppId;
    /**
     * A CONSTRUCTOR TO CREATE DeveloperInfo
     *
     * @param appId the developer's app id
     */
    public DeveloperInfo(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

}
