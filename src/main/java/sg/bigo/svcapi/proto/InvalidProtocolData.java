package sg.bigo.svcapi.proto;

/**
 * Thrown when bytes read from the wire do not hold the protocol that is being unmarshalled.
 */
public class InvalidProtocolData extends Exception {
    public InvalidProtocolData() {
    }

    public InvalidProtocolData(String message) {
        super(message);
    }

    public InvalidProtocolData(Throwable cause) {
        super(cause);
    }
}
