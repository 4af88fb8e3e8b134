/*
 * Adds no members, so an UpstreamListener is simply a RemoteMsg.
 */
package sg.bigo.sdk.push.upstream;

public interface UpstreamListener extends RemoteMsg {
}
