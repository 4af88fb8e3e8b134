/*
 * Callback that receives each delivered push message together with its user id.
 */
package sg.bigo.sdk.push.downstream;

import sg.bigo.sdk.push.UidWrapper;

public interface MessageListener {
    void onMessage(UidWrapper uid, PushReceiveMessage msg);
}
