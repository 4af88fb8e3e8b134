package sg.bigo.opensdk.rtm.internal;

import android.content.Context;
import android.os.Build;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import sg.bigo.opensdk.rtm.RtmConfig;
import sg.bigo.opensdk.util.NetworkUtils;

/**
 * The client's settings, read from the app's RtmConfig: in test mode (isEncrypted) the LBS is the
 * one at getAppKey():getPort(), which LbsLink connects to instead of the looked-up addresses.
 */
public final class DefaultRtmConfig extends DeviceInfoBase {
    private final Context context;
    private final RtmConfig config;
    /** The linkd that serves this client, set once the client has built it. */
    public RtmLinkdBase selector;

    public DefaultRtmConfig(Context context, RtmConfig config) {
        super(context);
        this.context = context;
        this.config = config;
    }

    @Override
    public String getVersionName() {
        return "330";
    }

    @Override
    public List<String> getIpList() {
        return Collections.emptyList();
    }

    @Override
    public List<Integer> getPorts() {
        return Collections.emptyList();
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getCarrier() {
        return NetworkUtils.getNetworkOperator4(context);
    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public boolean isDebugMode() {
        return config != null && config.isEncrypted();
    }

    @Override
    public String getAppKey() {
        return config == null ? null : config.getAppKey();
    }

    @Override
    public int getPlatform() {
        return config == null ? 0 : config.getPort();
    }

    @Override
    public String getRegion() {
        return Locale.getDefault().getCountry();
    }

    @Override
    public List<String> getLinkdHosts() {
        return Collections.emptyList();
    }

    @Override
    public List<String> getDnsServers() {
        return Collections.emptyList();
    }

    @Override
    public List<String> getBackupHosts() {
        return Collections.emptyList();
    }
}
