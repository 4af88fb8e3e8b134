/*
 * Sets up user-attribute handling on one RtmLinkdBase connection, entirely in the constructor. It
 * creates an AttributeStore, registers a connection-state listener that empties that store on the
 * chosen states, and builds an AttributePushHandler that answers server pushes from the same
 * store. The store is the shared state, so what the listener clears is what later push replies
 * read.
 */
package sg.bigo.opensdk.rtm.userattr;

import android.util.Log;

import sg.bigo.opensdk.rtm.RtmCallback;
import sg.bigo.opensdk.rtm.RtmError;
import sg.bigo.opensdk.rtm.internal.ConnectStatListener;
import sg.bigo.opensdk.rtm.internal.LinkMarker;
import sg.bigo.opensdk.rtm.internal.RtmLinkdBase;
import sg.bigo.opensdk.rtm.userattr.cache.AttributePushHandler;
import sg.bigo.opensdk.rtm.userattr.cache.AttributeStore;

public class UserAttributeManager implements LinkMarker {
    private final String tag = UserAttributeManager.class.getSimpleName();
    private final RtmLinkdBase connection;
    private final AttributeStore attributeStore;
    private final AttributePushHandler pushHandler;
    private ConnectStatListener listener;


    public UserAttributeManager(RtmLinkdBase connection) {
        this.connection = connection;
        attributeStore = new AttributeStore(connection);
        listener = new ConnectStatListener() {
            @Override
            public void onConnectStatChanged(int state, int err) {
                // state 1 with error 6, or state 5: drop the locally cached attributes
                if ((state == 1 && err == 6) ||
                        state == 5) {
                    // AttributeStore.clear only ever calls onSuccess, and does so on this
                    // listener's thread, so the failure log line is not reached through it.
                    attributeStore.clear(new RtmCallback<Void>() {
                        @Override
                        public void onSuccess(Void input) {
                            Log.i(tag, "onSuccess: delete userAttributes");
                        }

                        @Override
                        public void onFailure(RtmError err) {
                            Log.i(tag, "onFailure: delete userAttributes");
                        }
                    });
                }
            }
        };
        connection.addConnectStatListener(listener);
        // The handler is given the same store instance, so its replies reflect the clears done by
        // the listener above.
        this.pushHandler = new AttributePushHandler(connection, attributeStore);
    }

}
