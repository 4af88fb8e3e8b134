package live.sg.bigo.sdk.network.lbs;

/**
 * What an LbsSession tells its manager: a link to the lbs is up (connected), or every attempt
 * failed (failed), so the waiting requests can go out or be finished as failed.
 */
public interface LbsServiceApi {
    void onLinkConnect(boolean connected, boolean failed);
}
