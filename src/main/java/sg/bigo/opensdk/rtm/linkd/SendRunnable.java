/*
 * Runs on the manager's handler for each request made through LinkdManager.send with a callback.
 * It hands the encoded bytes to EnsureSender, using ensure-send when the uri is listed in
 * ensureSendUris and TCP otherwise. It then records timeout stats and registers the request seq
 * under the response uri in resultDispatcher, so duplicate responses can be recognised.
 */
package sg.bigo.opensdk.rtm.linkd;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.List;

import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.opensdk.rtm.ChannelSendOpt;
import sg.bigo.opensdk.rtm.internal.PushOptions;
import sg.bigo.opensdk.rtm.internal.RequestCallback2;
import sg.bigo.opensdk.rtm.internal.udpqueue.UdpResQueue;

final class SendRunnable implements Runnable {
    final PushOptions options;
    final ProtoMessage message;
    final ByteBuffer sendData;
    final RequestCallback2 sendReq;
    final LinkdManager manager;

    SendRunnable(LinkdManager linkdManager, ProtoMessage protoMessage, ByteBuffer byteBuffer, PushOptions pushOptions, RequestCallback2 requestCallback2) {
        this.manager = linkdManager;
        this.message = protoMessage;
        this.sendData = byteBuffer;
        this.options = pushOptions;
        this.sendReq = requestCallback2;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(28886);
        this.manager.ensureSender.send(this.sendData, this.manager.ensureSendUris.contains(Integer.valueOf(this.message.uri())) ? ChannelSendOpt.CHANNEL_ENSURE_SEND : ChannelSendOpt.CHANNEL_TCP_SEND, this.message.seq(), this.options.autoRetry, this.options.timeoutMs, this.options.retryCount, this.options.compress, this.options.encrypt, this.sendReq);
        if (!(this.manager.statReporter == null || this.manager.tcpConn == null || this.manager.tcpConn.protoStat.state != 0)) {
            this.manager.statReporter.onTimeoutWithCount(this.message.uri(), this.message.seq());
        }
        UdpResQueue udpResQueue = this.manager.resultDispatcher;
        int resUri = this.sendReq.getResUri();
        int b = this.message.seq();
        // A response uri or seq of 0 leaves nothing to match, so nothing is recorded.
        if (!(resUri == 0 || b == 0)) {
            synchronized (udpResQueue.queues) {
                UdpResQueue.ItemQueue itemQueue = udpResQueue.queues.get(resUri);
                if (itemQueue == null) {
                    itemQueue = udpResQueue.new ItemQueue(resUri);
                    udpResQueue.queues.put(resUri, itemQueue);
                }
                Integer valueOf = Integer.valueOf(b);
                // A seq that is already present is not added again and keeps its place in the
                // list.
                if (!itemQueue.seqs.contains(valueOf)) {
                    itemQueue.seqs.add(valueOf);
                    // Keep only the latest 30 sequence numbers per uri.
                    int size = itemQueue.seqs.size() - 30;
                    if (size > 0) {
                        // For example, 31 seqs give a size of 1, so the oldest seq and its stored
                        // response are dropped, and clearing the subList removes them from seqs.
                        List<Integer> subList = itemQueue.seqs.subList(0, size);
                        for (Integer num : subList) {
                            itemQueue.responses.remove(num);
                        }
                        subList.clear();
                    }
                }
            }
        }
        AppMethodBeat.o(28886);
    }
}
