/*
 * Registers a single route for feature B, mapping its page path to FeatureBMainActivity; the
 * instance and view factories it also adds list no names and return null for any request.
 * getRegistry returns the registry built in the constructor.
 */
package sg.bigo.mobile.android.srouter;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;

import sg.bigo.lijiangyan.featureb.FeatureBMainActivity;
import sg.bigo.mobile.android.srouter.api.InstanceFactory;
import sg.bigo.mobile.android.srouter.api.RegistryProvider;
import sg.bigo.mobile.android.srouter.api.RouterRegistry;
import sg.bigo.mobile.android.srouter.api.ViewFactory;

public final class FeatureBRouter implements RegistryProvider {
    private RouterRegistry registry;

    public FeatureBRouter() {
        AppMethodBeat.i(47546);
        registry = new RouterRegistry();
        // Only this path is routed here; each router class builds its own RouterRegistry.
        registry.addRoute("/featureb/pageb", FeatureBMainActivity.class);
        registry.addInstanceFactory(new InstanceFactory() {
            // Stays null until getNames first runs, then the same empty set is returned on each
            // call.
            private HashSet<String> names = null;
            @Override
            public HashSet<String> getNames() {
                AppMethodBeat.i(47544);
                if(this.names != null) {
                    AppMethodBeat.o(47544);
                    return this.names;
                }
                this.names = new HashSet<>();
                
                AppMethodBeat.o(47544);
                return this.names;
            }

            @Override
            public Object getInstance(String name) {
                // Since getNames lists nothing, this factory has no name to serve and always
                // returns null.
                return null;
            }
        });
        registry.addViewFactory(new ViewFactory() {
            private HashSet<String> names = null;
            @Override
            public HashSet<String> getNames() {
                AppMethodBeat.i(47545);
                if(this.names != null) {
                    AppMethodBeat.o(47545);
                    return this.names;
                }
                this.names = new HashSet<>();
                
                AppMethodBeat.o(47545);
                return this.names;
            }

            @Override
            public Object createView(String name, Context context, AttributeSet attrs) {
                // Returns null for every name, matching the empty set from getNames.
                return null;
            }
        });
        AppMethodBeat.o(47546);
    }

    @Override
    public RouterRegistry getRegistry() {
        return registry;
    }

}
