/*
 * Contract for transforming a map of chat keys to message lists into the resulting map.
 */
package sg.bigo.sdk.message.cache;

import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;

interface MessageFilter {
    Map<IMChatKey, List<BigoMessage>> filter(Map<IMChatKey, List<BigoMessage>> map);
}
