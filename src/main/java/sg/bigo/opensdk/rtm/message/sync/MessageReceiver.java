/*
 * Subscribes to Heartbeat pushes on the connection and hands each pushed timestamp to the puller's
 * onTimeout, which pulls if it is ahead of the pulled seq.
 */
package sg.bigo.opensdk.rtm.message.sync;

import sg.bigo.opensdk.rtm.client.callback.Callback2;
import sg.bigo.opensdk.rtm.client.callback.Stoppable;
import sg.bigo.opensdk.rtm.client.proto.Heartbeat;
import sg.bigo.opensdk.rtm.internal.PushCallback;
import sg.bigo.opensdk.rtm.internal.RtmLinkdBase;
import sg.bigo.opensdk.util.Logger;

public final class MessageReceiver implements Stoppable {

	final Callback2 puller;

	private RtmLinkdBase connection;
	private PushCallback<Heartbeat> pushCallback;

	public MessageReceiver(RtmLinkdBase connection, Callback2 puller) {
		this.connection = connection;
		this.puller = puller;
	}

	@Override
	public void stop() {
		// The callback is built once and reused, so every call passes the same instance to
		// addListener.
		if (pushCallback == null) {
			pushCallback = new PushCallback<Heartbeat>() {
				@Override
				public void onPush(Heartbeat heartbeat) {
					Logger.info("MessageReceiver", "on push: PCS_NewMsgNotify_64Bit");
					puller.onTimeout(heartbeat.timestamp);
				}
			};
		}
		connection.addListener(pushCallback);
	}

}
