/*
 * Sends pull requests over the connection and tracks pushed seqs. onOpen moves the work to the
 * main looper and sends one Header request starting from the last pulled seq. The AtomicBoolean
 * allows one request in flight until MessagePullCallback clears it on response or timeout.
 * onTimeout records a pushed seq and pulls when it is ahead.
 */
package sg.bigo.opensdk.rtm.message.sync;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.opensdk.rtm.client.callback.Callback2;
import sg.bigo.opensdk.rtm.client.proto.Header;
import sg.bigo.opensdk.rtm.client2.ListenerHolder;
import sg.bigo.opensdk.rtm.internal.RtmLinkdBase;
import sg.bigo.opensdk.rtm.internal.SessionInfo;
import sg.bigo.opensdk.util.Logger;

public final class MessagePuller implements Callback2 {

	RtmLinkdBase connection;
	ListenerHolder listenerHolder;
	Handler handler;
	SeqTracker seqTracker;

	/**
	 * Set by getAndSet when a request is sent and cleared by MessagePullCallback.
	 */
	AtomicBoolean pulling = new AtomicBoolean(false);

	public MessagePuller(RtmLinkdBase connection) {
		this.connection = connection;
		this.handler = new Handler(Looper.getMainLooper());
		this.seqTracker = new SeqTracker();
	}

	@Override
	public void onOpen() {
		Logger.info("MessagePuller", "postSync msg");
		handler.post(new Runnable() {
			@Override
			public void run() {
				long lastMsgSeq = seqTracker.getPulledSeq();
				Logger.info("MessagePuller", "pullMessage. lastMsgSeq:" + lastMsgSeq);
				SessionInfo session = connection.getSessionInfo();
				// When disconnected or without a session, nothing is sent and the flag stays as it
				// was, so a later trigger can retry.
				if (connection.isConnected() && session != null) {
					if (!pulling.getAndSet(true)) {
						final long selfUid = session.uid();
						final long loginServerTs = session.loginServerTs();
						Header msg = new Header();
						msg.sessionId = session.uid();
						msg.timestamp = lastMsgSeq; // 上次拉下来的最大的seq 一般从这里拉
						msg.flags = 50;
						msg.length = session.appIdInt();
						connection.send(msg, new MessagePullCallback(MessagePuller.this, selfUid, loginServerTs));
					}
				}
			}
		});
	}


	/**
	 * 记录推送过来的 seq，如果有未拉取的 seq，则进行拉取。
	 *
	 * @param pushSeq 推送的 seq
	 */
	@Override
	public void onTimeout(long pushSeq) {
		synchronized (seqTracker.lock) {
			// Keeps the highest push seq. For example, with 12 stored, a push of 10 is ignored;
			// with a pulled seq of 9, the 12 counts as pending and triggers a pull.
			if (pushSeq > seqTracker.latestPushSeq) {
				seqTracker.latestPushSeq = pushSeq;
			}
		}

		// 如果有未拉取的 seq，则去拉取
		if (seqTracker.hasPendingSeq()) {
			onOpen();
		}
	}


	@Override
	public void bindListener(ListenerHolder holder) {
		this.listenerHolder = holder;
	}

}
