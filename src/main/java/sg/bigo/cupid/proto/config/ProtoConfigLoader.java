package sg.bigo.cupid.proto.config;

import sg.bigo.common.AppContext;

/**
 * Hands ProtoConfig the stored user state: a UserInfoHolder over the files SDKUserData,
 * AppUserData and NetworkData keep.
 */
public final class ProtoConfigLoader {
    private ProtoConfigLoader() {
    }

    public static synchronized void load() {
        if (ProtoConfig.config == null) {
            ProtoConfig.config = new UserInfoHolder(AppContext.getApplicationContext());
        }
    }
}
