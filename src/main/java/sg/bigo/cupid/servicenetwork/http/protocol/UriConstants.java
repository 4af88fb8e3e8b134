/*
 * Message URIs returned by uri() in the cookie and HTTPS request and response classes.
 */
package sg.bigo.cupid.servicenetwork.http.protocol;

public final class UriConstants {
    public static int COOKIE_REQ_URI = 16777774;
    public static int COOKIE_RES_URI = 50332206;
    public static int HTTPS_REQ_URI = 67109422;
    public static int HTTPS_RES_URI = 83886638;
}
