package sg.bigo.opensdk.rtm.linkd.conn;

public interface PingCallback {
   void onPingResult(int rtt);
   void onPingTimeout();
   void reset();
}
