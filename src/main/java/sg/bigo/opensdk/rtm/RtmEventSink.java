/*
 * Marker interface with no methods, handed to CallSession as its event sink.
 */
package sg.bigo.opensdk.rtm;

public interface RtmEventSink {
}
