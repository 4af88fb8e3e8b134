/*
 * RtmMessage carrying a peer ID and a byte payload, with a timestamp, an online flag and a
 * sequence number set by its constructors.
 */
package sg.bigo.opensdk.rtm.internal;

import sg.bigo.opensdk.rtm.RtmMessage;

public final class TextMessage extends RtmMessage {

    private String peerId = "";
    private byte[] payload;
    private long timestamp = 0;
    private boolean online = false;
    private long seq;

    public TextMessage(String peerId, long nonce, boolean sent, long timestamp) {
        this.peerId = peerId;
        // The payload is peerId encoded with the platform default charset.
        this.payload = peerId.getBytes();
        this.timestamp = nonce;
        this.online = sent;
        seq = timestamp;
    }

    public TextMessage(byte[] payload, long msgId) {
        this.payload = payload;
        // The peer ID is the payload decoded with the platform default charset; timestamp and
        // online keep their defaults of 0 and false.
        this.peerId = new String(payload);
        seq = msgId;
    }

    /**
     * 获取消息对端ID
     */
    @Override
    public final String getPeerId() {
        return this.peerId;
    }

    @Override
    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * 获取消息的在线状态
     */
    @Override
    public final boolean isOnline() {
        return this.online;
    }

    /**
     * 获取消息正文
     */
    @Override
    public final byte[] getPayload() {
        return this.payload;
    }
}
