/*
 * Supplies new call ids, which CallSession uses as its local session id, and sends UserDetail
 * messages.
 */
package sg.bigo.opensdk.rtm.call;

import sg.bigo.opensdk.rtm.call2.UserDetail;

interface CallTransport {
    int getCallId();

    void send(UserDetail message);
}
