/*
 * Final RtmEventSink implementation with no members of its own.
 */
package sg.bigo.opensdk.rtm.call;

import sg.bigo.opensdk.rtm.RtmEventSink;

public final class DefaultRtmEventSink implements RtmEventSink {
}
