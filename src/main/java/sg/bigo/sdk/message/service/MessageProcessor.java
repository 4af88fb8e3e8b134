/*
 * Contract for handlers: canProcess reports readiness, process handles one BigoMessage.
 */
package sg.bigo.sdk.message.service;

import sg.bigo.sdk.message.datatype.BigoMessage;

public interface MessageProcessor {
    boolean canProcess();

    boolean process(BigoMessage bigoMessage);
}
