package sg.bigo.opensdk.lbs.client;

import sg.bigo.opensdk.lbs.proto.SdkJoinChannelRes;

/**
 * What the media services need to enter a joined channel: its sid, the LBS's join answer (media
 * servers, cookie, timestamp) and the token it was joined with.
 */
public final class ChannelJoinInfo {
    public final long sid;
    public final SdkJoinChannelRes res;
    /** The join answer, which holds the media server list and the login data for it. */
    public final SdkJoinChannelRes msInfo;
    public final byte[] userCookie;
    public final byte[] payload;

    public ChannelJoinInfo(long sid, SdkJoinChannelRes res, byte[] payload) {
        this.sid = sid;
        this.res = res;
        this.msInfo = res;
        this.userCookie = res == null ? null : res.cookie;
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "ChannelJoinInfo{sid=" + sid + ", res=" + res + "}";
    }
}
