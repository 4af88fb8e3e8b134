package sg.bigo.opensdk.lbs.client;

import sg.bigo.opensdk.lbs.proto.SdkJoinChannelRes;

/** A joined PK channel, as the media services take it: its sid, our uid in it and the join answer. */
public final class LbsCallback {
    public final long sid;
    public final long uid;
    public final SdkJoinChannelRes msInfo;
    public final byte[] payload;

    public LbsCallback(long sid, long uid, SdkJoinChannelRes res, byte[] payload) {
        this.sid = sid;
        this.uid = uid;
        this.msInfo = res;
        this.payload = payload;
    }
}
