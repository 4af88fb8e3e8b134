/*
 * Entry points for sending upstream messages, marking readiness, and handling remote acks and
 * resend requests for sent packages.
 */
package sg.bigo.sdk.push.upstream;

public interface UpstreamManager extends AckReceiver {
    void onRemoteRequestResend(int pushType, int type, int subType, long msgId, int index);

    void onRemoteSendAck(int pushType, int type, int subType, long msgId, int index, long ackTime);

    void sendUpstream(RemoteMsg remoteMsg);

    void setInitialized();
}
