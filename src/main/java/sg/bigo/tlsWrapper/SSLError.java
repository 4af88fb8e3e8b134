package sg.bigo.tlsWrapper;

/**
 * Last error of the native TLS session, as HelloTlsWrapper.SSLErrno() reports it.
 */
public enum SSLError {
    CERT_INVALID
}
