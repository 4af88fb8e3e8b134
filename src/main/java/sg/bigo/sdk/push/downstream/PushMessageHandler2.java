/*
 * Handler that claims matching packets and then processes the converted message.
 */
package sg.bigo.sdk.push.downstream;

interface PushMessageHandler2 {
    boolean matches(boolean useNewCache, PushMessageV2 m);

    void handle(PushReceiveMessage msg);
}
