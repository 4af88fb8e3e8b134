/*
 * Handles the response to one pull request. It clears the in-flight flag, advances the pulled seq,
 * asks the puller for another page, then posts each message for dispatch. Pulling repeats until a
 * response is empty and no pushed seq is left ahead of the pulled one.
 */
package sg.bigo.opensdk.rtm.message.sync;

import java.util.Collections;
import java.util.List;

import sg.bigo.opensdk.rtm.client.proto.ListPacket;
import sg.bigo.opensdk.rtm.client.proto.TimedMessage;
import sg.bigo.opensdk.rtm.client2.ListenerHolder;
import sg.bigo.opensdk.rtm.codec.StringCodec;
import sg.bigo.opensdk.rtm.internal.RequestCallback2;
import sg.bigo.opensdk.rtm.internal.TextMessage;

final class MessagePullCallback extends RequestCallback2<ListPacket> {

	final MessagePuller puller;
	final long selfUid;
	final long loginServerTs;

	MessagePullCallback(MessagePuller puller, long selfUid, long loginServerTs) {
		this.puller = puller;
		this.selfUid = selfUid;
		this.loginServerTs = loginServerTs;
	}

	@Override
	public void onResponse(ListPacket response) {
		// Cleared first so that the onOpen call below can send the next request; onTimeout clears
		// it as well.
		puller.pulling.set(false);

		List<TimedMessage> list = response.items;
		SeqTracker tracker = puller.seqTracker;
		long selfUid = this.selfUid;

		// 设置最新拉取到的的 seq
		// 再拉取消息后，将其对应的 seq 进行更新
		if (list != null && list.size() > 0) {
			// Takes the max seq of all messages, own ones included. E.g. seqs 5, 9 (own), 7
			// give 9.
			long lastSeq = 0;
			for (TimedMessage msg : list) {
				// own messages count too, so the pulled seq moves past them
				if (msg != null && msg.timestamp > lastSeq) {
					lastSeq = msg.timestamp;
				}
			}
			// setPulledSeq only raises the value, so a batch whose largest timestamp is 0 leaves
			// it unchanged.
			tracker.setPulledSeq(lastSeq);
		}

		// 本次拉到了消息或仍有未拉取的 seq，则继续拉取
		if ((list == null || list.size() <= 0) && !puller.seqTracker.hasPendingSeq()) {
			return;
		} else {
			// This pull and the dispatch tasks below go to the same handler, so the next request
			// is queued ahead of delivery to the listener.
			puller.onOpen();
		}

		// 分发消息，交给 puller 来分发
		long loginSeq = loginServerTs;
		ListenerHolder holder = puller.listenerHolder;
		if (list == null || list.size() <= 0 || holder == null) {
			return;
		}
		// 对列表进行排序
		Collections.sort(list);
		// 遍历执行分发
		for (TimedMessage msg : list) {
			if (msg != null) {
				String payload = StringCodec.decode(msg.payload);
				// 比较登录时的服务器时间与消息的时间
				boolean isNewMsg = loginSeq > msg.roomId;
				TextMessage message = new TextMessage(payload, msg.roomId, isNewMsg, msg.timestamp);
				puller.handler.post(new MessageDispatchTask(puller, holder, message, msg));
			}
		}
	}


	@Override
	public void onTimeout() {
		puller.pulling.set(false);
	}
}
