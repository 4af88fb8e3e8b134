/*
 * Registers the web page Activity under "/cupid/featurewebpage/webactivity" and an instance
 * factory that creates a WebComponentFragment for "/cupid/webpage/web", then returns the table
 * from getRegistry. The Activity and the fragment use different paths, so a caller must pick the
 * path for the kind of object it wants. The view factory names nothing and returns null.
 */
package sg.bigo.mobile.android.srouter;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;

import sg.bigo.cupid.featurewebpage.WebComponentActivity;
import sg.bigo.cupid.featurewebpage.WebComponentFragment;
import sg.bigo.mobile.android.srouter.api.InstanceFactory;
import sg.bigo.mobile.android.srouter.api.RegistryProvider;
import sg.bigo.mobile.android.srouter.api.RouterRegistry;
import sg.bigo.mobile.android.srouter.api.ViewFactory;

public final class WebRouter implements RegistryProvider {

    private RouterRegistry routeTable;

    public WebRouter() {
        AppMethodBeat.i(41440);
        routeTable = new RouterRegistry();
        routeTable.addRoute("/cupid/featurewebpage/webactivity", WebComponentActivity.class);
        routeTable.addInstanceFactory(new InstanceFactory() {
            // Null until getNames first runs, then the cached set.
            private HashSet<String> names;

            // Exact match only, so unknown or null entries return null. Each match returns a new
            // WebComponentFragment.
            @Override public Object getInstance(String entry) {
                // The i/o trace pair must stay balanced, so o runs before both returns.
                AppMethodBeat.i(41437);
                if ("/cupid/webpage/web".equals(entry)) {
                    WebComponentFragment instance = new WebComponentFragment();
                    AppMethodBeat.o(41437);
                    return instance;
                }
                AppMethodBeat.o(41437);
                return null;
            }

            // The first call builds the set with the fragment path, and later calls return that
            // same set.
            @Override public HashSet<String> getNames() {
                AppMethodBeat.i(41438);
                if (names != null) {
                    AppMethodBeat.o(41438);
                    return names;
                }
                names = new HashSet<>();
                names.add("/cupid/webpage/web");
                AppMethodBeat.o(41438);
                return names;
            }
        });
        routeTable.addViewFactory(new ViewFactory() {
            private HashSet<String> names;

            // Returns a cached empty set, because no web path is served as a view.
            @Override public HashSet<String> getNames() {
                AppMethodBeat.i(41439);
                if (names != null) {
                    AppMethodBeat.o(41439);
                    return names;
                }
                names = new HashSet<>();
                AppMethodBeat.o(41439);
                return names;
            }

            // Returns null for any entry and ignores context and attrs.
            @Override public Object createView(String entry, Context context, AttributeSet attrs) {
                return null;
            }
        });
        AppMethodBeat.o(41440);
    }

    /**
     * The registry built in the constructor, returned as is.
     */
    @Override public RouterRegistry getRegistry() {
        return routeTable;
    }
}
