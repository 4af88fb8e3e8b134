/*
 * Plain mutable record of one user on a mic slot in a channel: channel name, sid, uid, mic number,
 * mute flags and a timestamp, with a toString for logging.
 */
package sg.bigo.opensdk.api.struct;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class ChannelMicUser {
    public String channelName;
    public long sid;
    public long uid;
    public int micNum;

    public boolean videoMuted;
    public boolean audioMuted;

    public int timestamp;

    /**
     * This constructor leaves videoMuted and audioMuted at Java's default of false, so the user
     * counts as unmuted on both.
     */
    public ChannelMicUser(String channelName, long sid, long uid, int micNum, int timestamp) {
        this.channelName = channelName;
        this.sid = sid;
        this.uid = uid;
        this.micNum = micNum;
        this.timestamp = timestamp;
    }
    public ChannelMicUser(String channelName, long sid, long uid, int micNum, boolean videoMuted, boolean audioMuted, int timestamp) {
        this.channelName = channelName;
        this.sid = sid;
        this.uid = uid;
        this.micNum = micNum;
        this.videoMuted = videoMuted;
        this.audioMuted = audioMuted;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(28206);
        // channelName is printed without quotes, so a null name shows up as the text null.
        String string = "ChannelMicUser{" +
                "channelName=" + channelName +
                ", sid=" + sid +
                ", uid=" + uid +
                ", micNum=" + micNum +
                ", videoMuted=" + videoMuted +
                ", audioMuted=" + audioMuted +
                ", timestamp=" + timestamp +
                '}';
        AppMethodBeat.o(28206);
        return string;
    }
}
