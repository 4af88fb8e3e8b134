/*
 * Extends ServiceClient with controls for a service: it binds a Startable, sets the background and
 * paused flags, passes two timeout arrays, and forces a reconnect. It also reads the session state
 * and status and registers callbacks for results, index values, link events and statistics.
 */
package live.sg.bigo.svcapi.listener;

import live.sg.bigo.svcapi.options.ResultCallback2;
import live.sg.bigo.svcapi.options.ServiceClient;
import live.sg.bigo.svcapi.options.Startable;
import live.sg.bigo.svcapi.stat.StatListener;
import live.sg.bigo.svcapi.stat.StatSender;

public interface ServiceControl extends ServiceClient {

    /**
     * Single-int callback accepted by setIndexListener.
     */
    public interface IntCallback {
        void onValue(int value);
    }

    boolean bindConnection(Startable startable);

    void setBackground(boolean background);

    void setRequestCallback(ResultCallback2 callback);

    void setTimeouts(int[] first, int[] second);

    void setPaused(boolean paused);

    void setIndexListener(IntCallback callback);

    void reconnect();

    int getSessionState();

    int getStatus();

    void setStatSender(StatSender sender);

    void setUserInfo(String info, ResultCallback2 callback);

    void setLinkdListener(LinkdConnListener listener);

    void setStatListener(StatListener listener);
}
