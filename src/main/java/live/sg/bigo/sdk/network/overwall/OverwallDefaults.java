/*
 * Fixed string tables held in public static arrays: host names, URL paths, a single browser
 * user-agent and HTTP content types.
 */
package live.sg.bigo.sdk.network.overwall;

public final class OverwallDefaults {
    public static final String[] hosts = new String[]{"www.google.com", "www.facebook.com", "www.github.com", "www.twitter.com", "www.emirates.com"};
    public static final String[] paths = new String[]{"/", "/home", "/index", "/search", "/p"};
    public static final String[] userAgents = new String[]{"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Safari/537.36"};
    /**
     * The multipart entry carries its own fixed boundary parameter.
     */
    public static final String[] contentTypes = new String[]{"application/octet-stream", "application/x-www-form-urlencoded", "text/plain", "multipart/form-data; boundary=------7d33a816d302b6"};
}
