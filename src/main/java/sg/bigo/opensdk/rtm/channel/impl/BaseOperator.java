/*
 * Shared base for channel operators. It holds the channel name, the link connection and a
 * lifecycle, and registers itself with the lifecycle on construction so subclasses can react in
 * onStart and onReset. release detaches it and then hands cleanup to the subclass.
 */
package sg.bigo.opensdk.rtm.channel.impl;

import android.text.TextUtils;

import sg.bigo.opensdk.rtm.RtmCallback;
import sg.bigo.opensdk.rtm.RtmError;
import sg.bigo.opensdk.rtm.channel.api.Operator;
import sg.bigo.opensdk.rtm.lifecycle.Lifecycle;
import sg.bigo.opensdk.rtm.lifecycle.LifecycleListener;
import sg.bigo.opensdk.rtm.internal.RtmLinkdBase;

public abstract class BaseOperator implements Operator, LifecycleListener {

    protected RtmLinkdBase connection;
    protected String channel;
    protected Lifecycle stateManager;

    public BaseOperator(String channel, RtmLinkdBase connection, Lifecycle stateManager) {
        this.connection = connection;
        this.channel = channel;
        this.stateManager = stateManager;
        stateManager.addListener(this);
    }

    @Override
    public final void release() {
        stateManager.removeListener(this);
        onRelease();
    }

    abstract void onRelease();

    @Override
    public void onStart() {

    }

    @Override
    public void onReset() {

    }

    /**
     * Both helpers do nothing when the callback is null.
     */
    static void notifyFailure(int code, RtmCallback<Void> cb) {
        if (cb != null) cb.onFailure(new RtmError(code));
    }

    static void notifySuccess(RtmCallback<Void> cb) {
        if (cb != null) cb.onSuccess(null);
    }


    /**
     * True only for a non-empty member on this operator's channel; e.g. with channel "a", member
     * "" or channel "b" gives false.
     */
    final boolean matchesChannel(String channel, String member) {
        if (TextUtils.isEmpty(member)) {
            return false;
        }

        if (!this.channel.equals(channel)) {
            return false;
        }

        return true;
    }
}
