package sg.bigo.opensdk.lbs.client;

import sg.bigo.opensdk.proto.ProtoMessage;

/** The answer to a token request (LbsClient.requestToken). */
public interface RequestCallback {
    void onRes(ProtoMessage message);
}
