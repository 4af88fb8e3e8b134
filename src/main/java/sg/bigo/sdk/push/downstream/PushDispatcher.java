/*
 * Extends the message sink with the subscription registry, extra-message dispatch, bundle
 * listeners, and callback registration and unregistration keyed by type, subtype and a wildcard
 * flag.
 */
package sg.bigo.sdk.push.downstream;

import sg.bigo.sdk.push.UidWrapper;

public interface PushDispatcher extends MessageSink {
    SubscriptionRegistry getReceiver();

    void dispatchExtra(UidWrapper uidWrapper, PushMessage2 pushMessage2);

    void registerBundleListener(int type, BundleListener listener);

    void registerCallback(boolean wildcard, int type, int subType);

    void unregister(int type);

    void unregisterCallback(boolean wildcard, int type, int subType);
}
