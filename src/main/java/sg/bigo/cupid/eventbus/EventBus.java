/*
 * Contract shared by both buses: subscribers register for event names and later receive each
 * posted name with its extras.
 */
package sg.bigo.cupid.eventbus;

import android.os.Bundle;

public interface EventBus {

    void post(String name, Bundle extras);

    void unregister(Subscriber subscriber);

    void register(Subscriber subscriber, String... names);

    interface Subscriber {

        void onEvent(String name, Bundle extras);
    }
}
