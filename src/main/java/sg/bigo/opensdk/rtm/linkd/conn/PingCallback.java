/*
 * Callbacks reporting the login outcome and the prepare-login send step.
 */
package sg.bigo.opensdk.rtm.linkd.conn;

public interface PingCallback {
   void onLoginFailed(int clientErr);
   void onLoggedIn();
   void onPrepareLoginSent();
}
