/*
 * Declares no members; implementing it adds no methods or constants.
 */
package sg.bigo.opensdk.rtm.internal;

public interface RtmMarker {
}
