package sg.bigo.tlsWrapper;

/**
 * State of the native TLS session, as HelloTlsWrapper.SSLStatus() reports it.
 */
public enum SSLState {
    CONNECTING,
    CONNECTED,
    DISCONNECT
}
