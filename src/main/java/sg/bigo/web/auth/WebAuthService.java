/*
 * Requests an auth token with an expiry, and resets stored state.
 */
package sg.bigo.web.auth;

public interface WebAuthService {

  void requestAuth(long expire, String k, AppWebAuthToken provider, AuthTokenListener listener);

  void reset();
}
