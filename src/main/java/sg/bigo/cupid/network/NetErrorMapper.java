/*
 * Turns an exception into an int code by testing its message text and class against an ordered
 * ladder of checks and returning the first match, so reordering branches changes results.
 */
package sg.bigo.cupid.network;

import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

/**
 * Maps network exceptions to numeric error codes.
 */
public final class NetErrorMapper {

    private static final Pattern yycallPattern = Pattern.compile("yycall_[a-fA-F0-9]{32,32}");

    /**
     * Returns the error code for the given exception; a null exception yields 54.
     */
    public static int classifyError(final Exception error) {
        // A null exception or message becomes the empty string, so the contains checks never see
        // null and simply fail.
        final String errorStr = (error != null && error.getMessage() != null)
            ? error.getMessage()
            : "";
        final int errorCode;
        // Checked before any type test and case-sensitively, so any exception whose message
        // contains Canceled gets 50, whatever its class.
        if (errorStr.contains("Canceled")) {
            errorCode = 50;
        } else if (error instanceof UnknownHostException) {
            errorCode = 51;
        } else if (error instanceof SocketTimeoutException && errorStr.contains("failed to connect")) {
            errorCode = 52;
        } else if (error instanceof SocketTimeoutException || errorStr.contains("ETIMEDOUT")) {
            errorCode = 53;
        } else if (error instanceof ConnectException) {
            errorCode = 55;
        } else if (error instanceof NoRouteToHostException) {
            errorCode = 56;
        } else if (error instanceof PortUnreachableException) {
            errorCode = 57;
        } else if (error instanceof SocketException) {
            errorCode = 58;
        } else if (error instanceof HttpRetryException) {
            errorCode = 59;
        } else if (error instanceof MalformedURLException) {
            errorCode = 60;
        } else if (error instanceof SSLException) {
            errorCode = 61;
        } else {
            errorCode = 54;
        }
        return errorCode;
    }
}
