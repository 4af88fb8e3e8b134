package sg.bigo.opensdk.lbs.proto;

/** The role a join request asks for (SdkJoinChannelReq.flag). */
public enum ChannelFlag {
    owner((short) 0), audience((short) 1);

    private final short value;

    ChannelFlag(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }
}
