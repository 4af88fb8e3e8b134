/*
 * Source from which the timeline pulls its list of BigoMessage items.
 */
package sg.bigo.cupid.featureim.timeline.messages;

import java.util.List;

import sg.bigo.sdk.message.datatype.BigoMessage;

public interface TimelineDataSource {

    List<BigoMessage> getMessages();

}
