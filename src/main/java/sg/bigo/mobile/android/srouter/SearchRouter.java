/*
 * Registers the search screen Activity under "/cupid/search/main" and adds instance and view
 * factories that name no paths. The table is then returned from getRegistry.
 */
package sg.bigo.mobile.android.srouter;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;

import sg.bigo.cupid.featuresearch.SearchActivity;
import sg.bigo.mobile.android.srouter.api.InstanceFactory;
import sg.bigo.mobile.android.srouter.api.RegistryProvider;
import sg.bigo.mobile.android.srouter.api.RouterRegistry;
import sg.bigo.mobile.android.srouter.api.ViewFactory;

public final class SearchRouter implements RegistryProvider {

    private RouterRegistry routeTable;

    public SearchRouter() {
        AppMethodBeat.i(36654);
        routeTable = new RouterRegistry();
        routeTable.addRoute("/cupid/search/main", SearchActivity.class);
        routeTable.addInstanceFactory(new InstanceFactory() {
            // Null until getNames first runs, then the cached empty set.
            private HashSet<String> names;

            // Creates the empty set once and returns that same object on later calls.
            @Override public HashSet<String> getNames() {
                AppMethodBeat.i(36652);
                if (names != null) {
                    AppMethodBeat.o(36652);
                    return names;
                }
                names = new HashSet<>();
                AppMethodBeat.o(36652);
                return names;
            }

            // Null for every entry, because no search path is served as an instance.
            @Override public Object getInstance(String entry) {
                return null;
            }
        });
        routeTable.addViewFactory(new ViewFactory() {
            private HashSet<String> names;

            // A lazy empty set of its own, separate from the instance factory's.
            @Override public HashSet<String> getNames() {
                AppMethodBeat.i(36653);
                if (names != null) {
                    AppMethodBeat.o(36653);
                    return names;
                }
                names = new HashSet<>();
                AppMethodBeat.o(36653);
                return names;
            }

            // Returns null for any entry and leaves context and attrs unused.
            @Override public Object createView(String entry, Context context, AttributeSet attrs) {
                return null;
            }
        });
        AppMethodBeat.o(36654);
    }

    /**
     * The registry built in the constructor.
     */
    @Override public RouterRegistry getRegistry() {
        return routeTable;
    }
}
