/*
 * Registers the charge feature with the router: its constructor adds the main charge Activity
 * under one path, an instance factory that creates a recharge dialog for its single name, and an
 * empty view factory; getRegistry hands out that one registry.
 */
package sg.bigo.mobile.android.srouter;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;

import sg.bigo.cupid.featurecharge.ChargeActivity;
import sg.bigo.cupid.featurecharge.rechargerose.RechargeRoseDialog;
import sg.bigo.mobile.android.srouter.api.InstanceFactory;
import sg.bigo.mobile.android.srouter.api.RegistryProvider;
import sg.bigo.mobile.android.srouter.api.RouterRegistry;
import sg.bigo.mobile.android.srouter.api.ViewFactory;

public final class ChargeRouter implements RegistryProvider {
    private RouterRegistry registry;

    public ChargeRouter() {
        AppMethodBeat.i(40952);
        registry = new RouterRegistry();
        registry.addRoute("/cupid/charge/main", ChargeActivity.class);
        registry.addInstanceFactory(new InstanceFactory() {
            // Null until getNames first runs; after that the cached set, holding just the recharge
            // dialog path, is returned unchanged.
            private HashSet<String> names = null;
            @Override
            public HashSet<String> getNames() {
                AppMethodBeat.i(40950);
                if(this.names != null) {
                    AppMethodBeat.o(40950);
                    return this.names;
                }
                this.names = new HashSet<>();
                
                this.names.add("/cupid/charge/rechargedialog");
                
                AppMethodBeat.o(40950);
                return this.names;
            }

            @Override
            public Object getInstance(String name) {
                AppMethodBeat.i(40949);
                
                // A fresh RechargeRoseDialog per matching call; unknown or null names fall through
                // to return null without throwing.
                if("/cupid/charge/rechargedialog".equals(name)) {
                    RechargeRoseDialog dialog = new RechargeRoseDialog();
                    // Each return is preceded by o with the same number given to i on entry, so
                    // added branches need the same pairing.
                    AppMethodBeat.o(40949);
                    return dialog;
                }
                
                AppMethodBeat.o(40949);
                return null;
            }
        });
        registry.addViewFactory(new ViewFactory() {
            private HashSet<String> names = null;
            @Override
            public HashSet<String> getNames() {
                AppMethodBeat.i(40951);
                if(this.names != null) {
                    AppMethodBeat.o(40951);
                    return this.names;
                }
                // The view factory's set is created empty, so this factory claims no view names.
                this.names = new HashSet<>();
                
                AppMethodBeat.o(40951);
                return this.names;
            }

            @Override
            public Object createView(String name, Context context, AttributeSet attrs) {
                // Returns null for every name.
                return null;
            }
        });
        AppMethodBeat.o(40952);
    }

    @Override
    public RouterRegistry getRegistry() {
        return registry;
    }

}
