/*
 * Type and subtype of an acknowledgement, used to recognise reserved message kinds.
 */
package sg.bigo.sdk.push.upstream;

public interface UpstreamAck {
    int getSubType();

    int getType();
}
