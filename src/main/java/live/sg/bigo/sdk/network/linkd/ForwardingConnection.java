/*
 * Passes every ServiceControl call straight to a wrapped ServiceControl and returns its result
 * unchanged. Every method is final and keeps no state of its own. A subclass can therefore only
 * choose which delegate is wrapped, through the constructor, and cannot change how any call is
 * routed. Status, session and connection state, sending, callbacks, timeouts and the background or
 * pause flags all come from the delegate.
 */
package live.sg.bigo.sdk.network.linkd;

import java.nio.ByteBuffer;

import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.Startable;
import live.sg.bigo.svcapi.options.ResultCallback2;
import live.sg.bigo.svcapi.options.SendOptions;
import live.sg.bigo.svcapi.listener.LinkdConnListener;
import live.sg.bigo.svcapi.listener.ServiceControl;
import live.sg.bigo.svcapi.stat.StatListener;
import live.sg.bigo.svcapi.stat.StatSender;

import sg.bigo.svcapi.IProtocol;

public abstract class ForwardingConnection implements ServiceControl {
    /**
     * Set once in the constructor. Every forwarding method dereferences it without a null check,
     * so a null delegate makes each call throw NullPointerException.
     */
    protected final ServiceControl delegate;

    /**
     * Package-private, so subclasses must live in this package. The delegate is stored as given,
     * with nothing added around it.
     */
    ForwardingConnection(ServiceControl serviceControl) {
        this.delegate = serviceControl;
    }

    @Override
    public final int getStatus() {
        return this.delegate.getStatus();
    }

    @Override
    public final int getSessionState() {
        return this.delegate.getSessionState();
    }

    @Override
    public final void setUserInfo(String info, ResultCallback2 resultCallback2) {
        this.delegate.setUserInfo(info, resultCallback2);
    }

    @Override
    public final boolean bindConnection(Startable startable) {
        return this.delegate.bindConnection(startable);
    }

    @Override
    public final void setLinkdListener(LinkdConnListener linkdConnListener) {
        this.delegate.setLinkdListener(linkdConnListener);
    }

    @Override
    public final void reconnect() {
        this.delegate.reconnect();
    }

    @Override
    public final void setRequestCallback(ResultCallback2 resultCallback2) {
        this.delegate.setRequestCallback(resultCallback2);
    }

    @Override
    public final boolean isConnected() {
        return this.delegate.isConnected();
    }

    @Override
    public final boolean isWritable() {
        return this.delegate.isWritable();
    }

    @Override
    public final boolean cancelRequest(IProtocol iProtocol) {
        return this.delegate.cancelRequest(iProtocol);
    }

    @Override
    public final boolean isSendable(IProtocol iProtocol, int uri) {
        return this.delegate.isSendable(iProtocol, uri);
    }

    /**
     * The response type E is only carried through to the delegate; no cast or check happens at
     * this layer.
     */
    @Override
    public final <E extends IProtocol> void sendRequest(IProtocol iProtocol, RequestCallback<E> requestCallback) {
        this.delegate.sendRequest(iProtocol, requestCallback);
    }

    @Override
    public final <E extends IProtocol> void sendRequestWithOptions(IProtocol iProtocol, RequestCallback<E> requestCallback, SendOptions sendOptions) {
        this.delegate.sendRequestWithOptions(iProtocol, requestCallback, sendOptions);
    }

    /**
     * The buffer and uri go to the delegate untouched, and this layer neither reads the buffer nor
     * moves its position.
     */
    @Override
    public final <E extends IProtocol> void sendRawRequest(ByteBuffer byteBuffer, int uri, RequestCallback<E> requestCallback, SendOptions sendOptions) {
        this.delegate.sendRawRequest(byteBuffer, uri, requestCallback, sendOptions);
    }

    @Override
    public final void setRetryPolicy(int resUri, int seq) {
        this.delegate.setRetryPolicy(resUri, seq);
    }

    @Override
    public final void setDefaultTimeout(int i) {
        this.delegate.setDefaultTimeout(i);
    }

    @Override
    public final <E extends IProtocol> void registerPushCallback(PushCallBack<E> pushCallBack) {
        this.delegate.registerPushCallback(pushCallBack);
    }

    @Override
    public final <E extends IProtocol> void unregisterPushCallback(PushCallBack<E> pushCallBack) {
        this.delegate.unregisterPushCallback(pushCallBack);
    }

    @Override
    public final int getConnectionState() {
        return this.delegate.getConnectionState();
    }

    @Override
    public final void setIndexListener(ServiceControl.IntCallback intCallback) {
        this.delegate.setIndexListener(intCallback);
    }

    @Override
    public final void setStatSender(StatSender statSender) {
        this.delegate.setStatSender(statSender);
    }

    @Override
    public final void setStatListener(StatListener statListener) {
        this.delegate.setStatListener(statListener);
    }

    @Override
    public final void setBackground(boolean background) {
        this.delegate.setBackground(background);
    }

    @Override
    public final void setTimeouts(int[] iArr, int[] iArr2) {
        this.delegate.setTimeouts(iArr, iArr2);
    }

    /**
     * Like every other method, this passes the flag straight to the delegate; the wrapper itself
     * records no paused state.
     */
    @Override
    public final void setPaused(boolean paused) {
        this.delegate.setPaused(paused);
    }
}
