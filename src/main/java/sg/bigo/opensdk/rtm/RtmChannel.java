/*
 * Abstract channel handle whose join and leave take an access token and report completion through
 * an RtmCallback with no result value.
 */
package sg.bigo.opensdk.rtm;

public abstract class RtmChannel {

    public abstract void join(String accessToken, RtmCallback<Void> callback);

    public abstract void leave(String accessToken, RtmCallback<Void> callback);

    public abstract void release();
}
