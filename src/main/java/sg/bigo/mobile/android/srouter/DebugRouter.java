/*
 * Registers one debug Activity route plus instance and view factories that name no paths, and
 * returns the table from getRegistry. The DebugActivity here comes from the sg.bigo.cupid package,
 * a different class from the settings DebugActivity.
 */
package sg.bigo.mobile.android.srouter;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;

import sg.bigo.cupid.DebugActivity;
import sg.bigo.mobile.android.srouter.api.InstanceFactory;
import sg.bigo.mobile.android.srouter.api.RegistryProvider;
import sg.bigo.mobile.android.srouter.api.RouterRegistry;
import sg.bigo.mobile.android.srouter.api.ViewFactory;

public final class DebugRouter implements RegistryProvider {

    private RouterRegistry routeTable;

    public DebugRouter() {
        AppMethodBeat.i(49777);
        routeTable = new RouterRegistry();
        routeTable.addRoute("/cupid/app/debugactivity", DebugActivity.class);
        routeTable.addInstanceFactory(new InstanceFactory() {
            // Null until getNames first runs, then the cached empty set.
            private HashSet<String> names;

            // Returns an empty set, created on the first call and reused afterwards, because this
            // factory serves no paths.
            @Override public HashSet<String> getNames() {
                AppMethodBeat.i(49779);
                if (names != null) {
                    AppMethodBeat.o(49779);
                    return names;
                }
                names = new HashSet<>();
                AppMethodBeat.o(49779);
                return names;
            }

            // Returns null for every entry, which matches the empty name set.
            @Override public Object getInstance(String entry) {
                return null;
            }
        });
        routeTable.addViewFactory(new ViewFactory() {
            private HashSet<String> names;

            // The same lazy, cached empty set as the instance factory, held in this factory's own
            // field.
            @Override public HashSet<String> getNames() {
                AppMethodBeat.i(49778);
                if (names != null) {
                    AppMethodBeat.o(49778);
                    return names;
                }
                names = new HashSet<>();
                AppMethodBeat.o(49778);
                return names;
            }

            // Returns null for any entry and never reads context or attrs.
            @Override public Object createView(String entry, Context context, AttributeSet attrs) {
                return null;
            }
        });
        AppMethodBeat.o(49777);
    }

    @Override public RouterRegistry getRegistry() {
        return routeTable;
    }
}
