/*
 * Callback that TokenChecker invokes once for each newly expired token.
 */
package sg.bigo.opensdk.rtm.linkd.token;

public interface TokenExpiredListener {
    void onTokenExpired();
}
