/*
 * Lets listeners subscribe to a push type, optionally narrowed to one subtype.
 */
package sg.bigo.sdk.push.downstream;

public interface SubscriptionRegistry {

    void subscribe(int pushType, MessageListener listener);

    void subscribe(int pushType, int subType, MessageListener listener);
}
