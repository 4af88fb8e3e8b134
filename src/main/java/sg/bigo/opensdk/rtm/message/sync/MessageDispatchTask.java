/*
 * Delivers one pulled message to the bound listener; MessagePullCallback posts one task per
 * message on the main-thread handler.
 */
package sg.bigo.opensdk.rtm.message.sync;

import sg.bigo.opensdk.rtm.RtmMessage;
import sg.bigo.opensdk.rtm.client.proto.TimedMessage;
import sg.bigo.opensdk.rtm.client2.ListenerHolder;

final class MessageDispatchTask implements Runnable {

	final MessagePuller puller;
	final ListenerHolder holder;
	final RtmMessage message;
	final TimedMessage timedMessage;

	MessageDispatchTask(MessagePuller puller, ListenerHolder holder, RtmMessage message, TimedMessage msg) {
		this.puller = puller;
		this.holder = holder;
		this.message = message;
		this.timedMessage = msg;
	}


	@Override
	public void run() {
		String roomId = timedMessage.extra;
		// The listener is read when the task runs, not when it is posted; if it is null at that
		// point, the message is dropped.
		if (holder.listener != null) {
			holder.listener.onPeerMessage(message, roomId);
		}
	}
}
