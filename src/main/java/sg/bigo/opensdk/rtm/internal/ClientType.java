package sg.bigo.opensdk.rtm.internal;

/** The client platform, as sent in the login requests. */
public enum ClientType {
    Android((byte) 2);

    private final byte value;

    ClientType(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
