/*
 * Callback that receives one MessageInfo per call and is visible only inside its package.
 */
package sg.bigo.sdk.message.callback;

import sg.bigo.sdk.message.datatype.MessageInfo;

interface MessageListener {
    void onMessage(MessageInfo messageInfo);
}
