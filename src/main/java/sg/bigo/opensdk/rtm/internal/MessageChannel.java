package sg.bigo.opensdk.rtm.internal;

import sg.bigo.opensdk.proto.ProtoMessage;

/**
 * send(ProtoMessage) sends a message that expects no response; nextSeq hands out the next seq.
 * Push listeners are added and removed as PushCallback instances.
 */
public interface MessageChannel {
    boolean send(ProtoMessage protoMessage);

    <E extends ProtoMessage> void addListener(PushCallback<E> pushCallback);

    boolean isConnected();

    int nextSeq();

    <E extends ProtoMessage> void removeListener(PushCallback<E> pushCallback);

    <E extends ProtoMessage> void send(ProtoMessage protoMessage, RequestCallback2<E> requestCallback2);
}
