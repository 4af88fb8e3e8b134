/*
 * Holds the values reported after joining a channel. The constructor stores each argument as is,
 * so micUsers is the caller's own set reference.
 */
package sg.bigo.opensdk.api.impl;

import java.util.Set;

public class JoinChannelCallbackParams {
    public String channelName;
    public long uid;
    public long sid;
    public int useTime;
    public Set<Long> micUsers;

    JoinChannelCallbackParams(String channelName, long uid, long sid, int useTime, Set<Long> micUsers) {
        this.channelName = channelName;
        this.uid = uid;
        this.sid = sid;
        this.useTime = useTime;
        this.micUsers = micUsers;
    }
}
