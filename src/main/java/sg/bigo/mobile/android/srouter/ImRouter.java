/*
 * Route table for the IM feature: the constructor maps four list and timeline paths to their
 * Activities, then adds an instance factory and a view factory that both list no names and return
 * null. getRegistry returns the registry built here.
 */
package sg.bigo.mobile.android.srouter;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;

import sg.bigo.cupid.featureim.chatlist.ILikeListActivity;
import sg.bigo.cupid.featureim.chatlist.LikeIListActivity;
import sg.bigo.cupid.featureim.chatlist.NewUserListActivity;
import sg.bigo.cupid.featureim.timeline.TimelineActivity;
import sg.bigo.mobile.android.srouter.api.InstanceFactory;
import sg.bigo.mobile.android.srouter.api.RegistryProvider;
import sg.bigo.mobile.android.srouter.api.RouterRegistry;
import sg.bigo.mobile.android.srouter.api.ViewFactory;

public final class ImRouter implements RegistryProvider {
    private RouterRegistry registry;

    public ImRouter() {
        AppMethodBeat.i(40904);
        registry = new RouterRegistry();
        // Each of the four paths maps to its own Activity class; likei and ilike are separate
        // routes to separate Activity classes.
        registry.addRoute("/cupid/im/likei", LikeIListActivity.class);
        registry.addRoute("/cupid/im/timeline", TimelineActivity.class);
        registry.addRoute("/cupid/im/newuser", NewUserListActivity.class);
        registry.addRoute("/cupid/im/ilike", ILikeListActivity.class);
        registry.addInstanceFactory(new InstanceFactory() {
            // Filled on the first getNames call and kept; it stays empty, so later calls return
            // the same empty set.
            private HashSet<String> names = null;
            @Override
            public HashSet<String> getNames() {
                AppMethodBeat.i(40902);
                if(this.names != null) {
                    AppMethodBeat.o(40902);
                    return this.names;
                }
                this.names = new HashSet<>();
                
                AppMethodBeat.o(40902);
                return this.names;
            }

            @Override
            public Object getInstance(String name) {
                // No names are listed, so every request yields null.
                return null;
            }
        });
        registry.addViewFactory(new ViewFactory() {
            private HashSet<String> names = null;
            @Override
            public HashSet<String> getNames() {
                AppMethodBeat.i(40903);
                if(this.names != null) {
                    AppMethodBeat.o(40903);
                    return this.names;
                }
                // Same cached empty set as the instance factory, built separately.
                this.names = new HashSet<>();
                
                AppMethodBeat.o(40903);
                return this.names;
            }

            @Override
            public Object createView(String name, Context context, AttributeSet attrs) {
                // Returns null for any name, context or attrs.
                return null;
            }
        });
        AppMethodBeat.o(40904);
    }

    @Override
    public RouterRegistry getRegistry() {
        return registry;
    }

}
