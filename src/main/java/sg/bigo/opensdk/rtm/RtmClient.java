package sg.bigo.opensdk.rtm;

import android.content.Context;

import sg.bigo.opensdk.rtm.internal.ContextImpl;
import sg.bigo.opensdk.rtm.internal.RtmClientImpl;

public abstract class RtmClient {

    /**
     * Create a RTM client for the given app id.
     */
    public static RtmClient create(Context context, String appId, RtmConfig config, RtmClientListener listener) throws Exception {
        // The app id is bound into the context here, while config and listener go straight to the
        // implementation. Any exception from building either object reaches the caller, which is
        // why create declares throws.
        return new RtmClientImpl(new ContextImpl(context, appId), config, listener);
    }

    /**
     * Set the event handler
     */
    public abstract void setEventHandler(RtmEventHandler handler);

    /**
     * Login rtm service
     * @param id id
     * @param token token
     * @param callback login callback
     */
    public abstract void login(String id, String token, RtmCallback<Void> callback);

    /**
     * Logout rtm service
     * @param callback logout callback
     */
    public abstract void logout(RtmCallback<Void> callback);

    /**
     * Create channel by given name
     * @param channelId channel id
     * @param listener channel listener
     * @return RtmChannel object
     */
    public abstract RtmChannel createChannel(String channelId, RtmChannelListener listener);
}
