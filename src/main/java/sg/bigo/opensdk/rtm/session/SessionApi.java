/*
 * Declares an empty session interface with no methods, implemented by SessionImpl.
 */
package sg.bigo.opensdk.rtm.session;

public interface SessionApi {

}
