package sg.bigo.opensdk.rtm.internal;

import sg.bigo.opensdk.proto.ProtoMessage;

/**
 * canSend checks a message before send. Push listeners are added and removed as PushCallback
 * instances.
 */
public interface MessageChannel {
    boolean canSend(ProtoMessage protoMessage);

    <E extends ProtoMessage> void addListener(PushCallback<E> pushCallback);

    boolean isConnected();

    int getQueueSize();

    <E extends ProtoMessage> void removeListener(PushCallback<E> pushCallback);

    <E extends ProtoMessage> void send(ProtoMessage protoMessage, RequestCallback2<E> requestCallback2);
}
