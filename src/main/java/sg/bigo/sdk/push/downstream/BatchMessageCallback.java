/*
 * Listener that also receives message collections and finish messages, each with its uid wrapper.
 */
package sg.bigo.sdk.push.downstream;

import sg.bigo.sdk.push.UidWrapper;

public interface BatchMessageCallback extends MessageListener {
    void onReceiveFinishMessage(UidWrapper uidWrapper, TimedMessage timedMessage);

    void onReceiveMessageCollection(UidWrapper uidWrapper, SeqIdMessage seqIdMessage);
}
