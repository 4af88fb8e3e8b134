/*
 * Registers the main page and start-living Activities by path, plus an instance factory that
 * builds the dialog for joining a secret room, and returns the table from getRegistry. The view
 * factory names no paths and creates nothing. getInstance and getNames both use
 * "/cupid/mainpage/applyjoinsecretroomdialog", which must match character for character because
 * getInstance compares with String.equals.
 */
package sg.bigo.mobile.android.srouter;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;

import sg.bigo.cupid.featuremainpage.MainPageActivity;
import sg.bigo.cupid.featuremainpage.date.dialog.ApplyJoinSecretRoomDialog;
import sg.bigo.cupid.featuremainpage.startliving.StartLivingActivity;
import sg.bigo.mobile.android.srouter.api.InstanceFactory;
import sg.bigo.mobile.android.srouter.api.RegistryProvider;
import sg.bigo.mobile.android.srouter.api.RouterRegistry;
import sg.bigo.mobile.android.srouter.api.ViewFactory;

public final class MainPageRouter implements RegistryProvider {

    private RouterRegistry routeTable;

    public MainPageRouter() {
        AppMethodBeat.i(37388);
        routeTable = new RouterRegistry();
        routeTable.addRoute("/cupid/mainpage/main", MainPageActivity.class);
        routeTable.addRoute("/cupid/mainpage/startliving", StartLivingActivity.class);
        routeTable.addInstanceFactory(new InstanceFactory() {
            // Filled by the first getNames call and reused after that.
            private HashSet<String> names;

            // Returns a new ApplyJoinSecretRoomDialog on each matching call. Null or any other
            // string returns null, and o is called on both paths to close the trace.
            @Override public Object getInstance(String entry) {
                AppMethodBeat.i(37385);
                if ("/cupid/mainpage/applyjoinsecretroomdialog".equals(entry)) {
                    ApplyJoinSecretRoomDialog instance = new ApplyJoinSecretRoomDialog();
                    AppMethodBeat.o(37385);
                    return instance;
                }
                AppMethodBeat.o(37385);
                return null;
            }

            @Override public HashSet<String> getNames() {
                AppMethodBeat.i(37386);
                if (names != null) {
                    AppMethodBeat.o(37386);
                    return names;
                }
                // Built once, holding the single dialog path that getInstance recognises.
                names = new HashSet<>();
                names.add("/cupid/mainpage/applyjoinsecretroomdialog");
                AppMethodBeat.o(37386);
                return names;
            }
        });
        routeTable.addViewFactory(new ViewFactory() {
            private HashSet<String> names;

            // Returns a cached empty set, because this router creates no views.
            @Override public HashSet<String> getNames() {
                AppMethodBeat.i(37387);
                if (names != null) {
                    AppMethodBeat.o(37387);
                    return names;
                }
                names = new HashSet<>();
                AppMethodBeat.o(37387);
                return names;
            }

            // Null for all entries, whatever context and attrs are passed.
            @Override public Object createView(String entry, Context context, AttributeSet attrs) {
                return null;
            }
        });
        AppMethodBeat.o(37388);
    }

    /**
     * Returns the table built in the constructor, the same object on every call.
     */
    @Override public RouterRegistry getRegistry() {
        return routeTable;
    }
}
