/*
 * Drives a channel's membership over the link connection. join checks the connection and sends a
 * reset request; through ResetJoinCallback and JoinCallback, its reply leads to a token-carrying
 * join and then a lifecycle start. leave sends the token in a leave request and resets the
 * lifecycle on success. The operator also listens for connection status changes, which finish the
 * lifecycle on statuses 1, 4 and 5. When the connection becomes stable at the 1000 ms level and
 * the lifecycle is in state 3, it sends a rejoin. release unregisters both connection listeners.
 */
package sg.bigo.opensdk.rtm.channel.impl;

import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.opensdk.rtm.RtmCallback;
import sg.bigo.opensdk.rtm.RtmChannelListener;
import sg.bigo.opensdk.rtm.RtmError;
import sg.bigo.opensdk.rtm.channel.RtmChannelImpl;
import sg.bigo.opensdk.rtm.channel.api.ChannelOperator;
import sg.bigo.opensdk.rtm.lifecycle.Lifecycle;
import sg.bigo.opensdk.rtm.message.AckMessage;
import sg.bigo.opensdk.rtm.message.ExpiringMessage;
import sg.bigo.opensdk.rtm.message.PayloadMessage;
import sg.bigo.opensdk.rtm.message.RelayMessage;
import sg.bigo.opensdk.rtm.message.SubscribeMessage;
import sg.bigo.opensdk.rtm.internal.ConnectStatListener;
import sg.bigo.opensdk.rtm.internal.LinkdConnStableCallbacks;
import sg.bigo.opensdk.rtm.internal.RequestCallback2;
import sg.bigo.opensdk.rtm.internal.RtmLinkdBase;
import sg.bigo.opensdk.rtm.internal.SessionInfo;
import sg.bigo.opensdk.util.Logger;

public final class ChannelOperatorImpl
        extends BaseOperator
        implements ChannelOperator, LinkdConnStableCallbacks, ConnectStatListener {
    /**
     * Read by the rejoin failure callback to report onLeft; it may be null.
     */
    RtmChannelListener listener;
    /**
     * True from sending a leave request until its reply or timeout arrives.
     */
    AtomicBoolean leaving = new AtomicBoolean(false);

    public ChannelOperatorImpl(String channel, RtmLinkdBase connection, Lifecycle stateManager) {
        super(channel, connection, stateManager);
        // onRelease undoes both registrations, and the stable level it looks up must match this
        // one.
        connection.addStableCallbacks(LinkdConnStableCallbacks.StableLevel.LEVEL_MS_1000, this);
        connection.addConnectStatListener(this);
    }

    @Override
    public final void join(String operateToken,
                           final RtmCallback<Void> resultCallback) {
        Logger.info(RtmChannelImpl.TAG, "join channel: " + channel);

        Logger.info(RtmChannelImpl.TAG, "join with reset. channel: " + channel);
        // Without a live connection or a session the join fails at once with code 1, and nothing
        // is sent.
        SessionInfo sessionInfo = connection.getSessionInfo();
        if (!connection.isConnected() || sessionInfo == null) {
            notifyFailure(1, resultCallback);
            return;
        }

        // The reset request carries the app id, the user id and the session's adjusted clock time;
        // the channel name and token go out only in the second stage.
        ExpiringMessage expiringMessage = new ExpiringMessage();
        expiringMessage.topic = sessionInfo.appId();
        expiringMessage.extra = sessionInfo.userId();
        expiringMessage.expireTime = sessionInfo.adjustedClientTimeMillis();

        connection.send(expiringMessage, new ResetJoinCallback(this, operateToken, resultCallback));
    }

    @Override
    public final void leave(String operateToken,
                            final RtmCallback<Void> resultCallback) {
        Logger.info(RtmChannelImpl.TAG, "leave channel: " + channel);
        SessionInfo sessionInfo = connection.getSessionInfo();
        if (!connection.isConnected() || sessionInfo == null) {
            notifyFailure(1, resultCallback);
            return;
        }

        PayloadMessage request = new PayloadMessage();
        request.topic = sessionInfo.appId();
        request.sender = channel;
        request.extra = sessionInfo.userId();
        request.payload = operateToken;

        // Set just before sending, so the flag covers the whole round trip.
        leaving.set(true);
        connection.send(request, new RequestCallback2<SubscribeMessage>() {

            @Override
            public void onResponse(SubscribeMessage subscribeMessage) {
                Logger.info(RtmChannelImpl.TAG, "leave channel " + ChannelOperatorImpl.this.channel + " ret: " + (int) subscribeMessage.flags);
                leaving.set(false);
                // Only the default flag succeeds, and only then is the lifecycle reset, so its
                // listeners get onReset before the caller hears of success; other flags map to
                // subscribe 1, unsubscribe 2, publish 3, ack 4 and anything else 1, while a
                // timeout gives 5.
                if (subscribeMessage.flags == SubscribeMessage.defaultCode) {
                    stateManager.reset();
                    notifySuccess(resultCallback);
                } else if (subscribeMessage.flags == SubscribeMessage.codeSubscribe) {
                    notifyFailure(1, resultCallback);
                } else if (subscribeMessage.flags == SubscribeMessage.codeUnsubscribe) {
                    notifyFailure(2, resultCallback);
                } else if (subscribeMessage.flags == SubscribeMessage.codePublish) {
                    notifyFailure(3, resultCallback);
                } else if (subscribeMessage.flags == SubscribeMessage.codeAck) {
                    notifyFailure(4, resultCallback);
                } else {
                    notifyFailure(1, resultCallback);
                }
            }

            @Override
            public void onTimeout() {
                Logger.info(RtmChannelImpl.TAG, "leave channel " + ChannelOperatorImpl.this.channel + " ret: timeout");
                leaving.set(false);
                notifyFailure(5, resultCallback);
            }
        });

    }

    @Override
    public final void setListener(RtmChannelListener listener) {
        this.listener = listener;
    }

    @Override
    void onRelease() {
        // If the 1000 ms level has no callback group, there is nothing to remove.
        RtmLinkdBase.StableCallbackTask group;
        synchronized (connection.stableCallbacksByLevel) {
            group = connection.stableCallbacksByLevel.get(LinkdConnStableCallbacks.StableLevel.LEVEL_MS_1000.getValue());
        }
        if (group != null) {
            group.removeCallback(this);
        }
        synchronized (connection.connectStatListeners) {
            connection.connectStatListeners.remove(this);
        }
    }

    @Override
    public final void onConnectStatChanged(int stat, int err) {
        // Statuses 1, 4 and 5 all finish the lifecycle; any other status leaves it unchanged.
        if (stat == 1) {
            stateManager.finish();
        } else if (stat == 5) {
            stateManager.finish();
        } else if (stat == 4) {
            stateManager.finish();
        }
    }

    @Override
    public final void onLinkdConnStable(LinkdConnStableCallbacks.StableLevel level) {
        if (level == LinkdConnStableCallbacks.StableLevel.LEVEL_MS_1000) {
            // Only a lifecycle in state 3 is rejoined; in any other state the stability event is
            // ignored.
            if (stateManager.getState() == 3) {
                Logger.info("ChannelOperator", "onLinkdConnStable 1000");
                //
                // rejoin
                RtmCallback<Void> callback = new RtmCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Logger.info("ChannelOperator", "rejoin success");
                    }

                    @Override
                    public void onFailure(RtmError error) {
                        Logger.info("ChannelOperator", "rejoin failure");
                        if (listener != null) {
                            listener.onLeft();
                        }
                    }
                };

                // rejoin
                Logger.info(RtmChannelImpl.TAG, "rejoin channel: " + channel);
                SessionInfo sessionInfo = connection.getSessionInfo();
                if (!connection.isConnected() || sessionInfo == null) {
                    // A missing connection or session fails the rejoin locally, which still leads
                    // to onLeft.
                    notifyFailure(RelayMessage.codeSubscribe, callback);
                    return;
                }
                // Unlike join, the rejoin is a single request without a token, and RejoinCallback
                // then moves the lifecycle to prepare or reset.
                AckMessage request = new AckMessage();
                request.topic = sessionInfo.appId();
                request.sender = channel;
                request.extra = sessionInfo.userId();

                connection.send(request, new RejoinCallback(this, callback));
            }
        }
    }
}
