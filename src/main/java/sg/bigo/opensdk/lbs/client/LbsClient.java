package sg.bigo.opensdk.lbs.client;

import sg.bigo.opensdk.lbs.proto.TokenReq;
import sg.bigo.opensdk.proto.ProtoMessage;

/** The media engine's link to the LBS. */
public interface LbsClient {
    /** Sends the request; the callback's type argument is the response it waits for. */
    <T extends ProtoMessage> boolean sendRequest(ProtoMessage request, LbsResponseCallback<T> callback);

    /** Opens the link to the LBS ahead of the first request. */
    void preConnect();

    /** Asks the LBS for a channel token (TokenRes). */
    boolean requestToken(TokenReq request, RequestCallback callback);
}
