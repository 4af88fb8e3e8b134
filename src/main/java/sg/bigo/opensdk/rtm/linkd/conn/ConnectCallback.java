package sg.bigo.opensdk.rtm.linkd.conn;

public interface ConnectCallback {
   void onLoginFailed(int clientErr);
   void onLoggedIn();
   void onPrepareLoginSent();
}
