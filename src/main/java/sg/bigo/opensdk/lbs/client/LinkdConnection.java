package sg.bigo.opensdk.lbs.client;

import android.content.Context;

import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.lbs.proto.TokenReq;
import sg.bigo.opensdk.lbs.proto.TokenRes;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.opensdk.rtm.RtmConfig;
import sg.bigo.opensdk.rtm.internal.DefaultRtmConfig;
import sg.bigo.opensdk.rtm.internal.ProtocolCallback;
import sg.bigo.opensdk.rtm.internal.RtmEngine;
import sg.bigo.opensdk.rtm.internal.RtmRequest;
import sg.bigo.opensdk.util.Logger;

/**
 * The media engine's LBS client: the RTM stack's LBS link (RtmEngine), set up from the engine's
 * config, which names the LBS in test mode. Each request waits for the response type that its
 * callback names; a request the LBS does not answer in time ends in the callback's onTimeout.
 */
public final class LinkdConnection implements LbsClient {
    private static final String TAG = "LbsClient";
    private final RtmEngine engine;

    public LinkdConnection(Context context, IAVContext avContext, RtmConfig config) {
        engine = RtmEngine.create(context, new DefaultRtmConfig(context, config),
                (event, params) -> Logger.info(TAG, "lbs event " + event + " " + params));
    }

    @Override
    public <T extends ProtoMessage> boolean sendRequest(final ProtoMessage request, final LbsResponseCallback<T> callback) {
        final Class<?> resClass = ProtocolCallback.getTargetActualTypeArgument(callback.getClass());
        if (resClass == null) {
            Logger.error(TAG, "no response type for " + request);
            return false;
        }
        return engine.sendRequest(new RtmRequest<ProtoMessage, T>() {
            @Override
            public ProtoMessage getRequest() {
                return request;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T getResponse() {
                try {
                    return (T) resClass.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public String getUri() {
                return TAG;
            }

            /** Asked when the request timed out: it is not sent again, the caller hears of it. */
            @Override
            public boolean isRetryable() {
                callback.onTimeout();
                return false;
            }

            @Override
            public boolean matches(Object obj) {
                return false;
            }

            @Override
            public boolean handleResponse(T response) {
                callback.onRes(response);
                return true;
            }
        });
    }

    @Override
    public void preConnect() {
        engine.reset();
    }

    @Override
    public boolean requestToken(TokenReq request, final RequestCallback callback) {
        return sendRequest(request, new LbsResponseCallback<TokenRes>() {
            @Override
            protected void onRes(TokenRes res) {
                callback.onRes(res);
            }
        });
    }
}
