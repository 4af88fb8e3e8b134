/*
 * Declares a single no-argument callback, onReady.
 */
package sg.bigo.opensdk.rtm.linkd;

public interface LinkdCallback {
    void onReady();
}
