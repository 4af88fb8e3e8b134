package sg.bigo.opensdk.rtm;

/**
 * How a packet goes out: straight over TCP, or through the ensure-send queue that resends until
 * it is answered.
 */
public enum ChannelSendOpt {
    CHANNEL_TCP_SEND, CHANNEL_ENSURE_SEND
}
