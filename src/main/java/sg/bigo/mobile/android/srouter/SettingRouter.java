/*
 * Maps six settings paths to Activity classes and adds an instance factory for the privacy dialog
 * component, returning the table from getRegistry. The dialog's path sits under "/cupid/privacy"
 * rather than the "/cupid/setting" prefix used by the Activity routes. The DebugActivity here
 * comes from the settings package, a different class from the one registered under
 * "/cupid/app/debugactivity".
 */
package sg.bigo.mobile.android.srouter;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;

import sg.bigo.cupid.featuresetting.DebugActivity;
import sg.bigo.cupid.featuresetting.SettingActivity;
import sg.bigo.cupid.featuresetting.accountsafety.AccountSafetyActivity;
import sg.bigo.cupid.featuresetting.blacklist.BlackListActivity;
import sg.bigo.cupid.featuresetting.nodisturb.NoDisturbActivity;
import sg.bigo.cupid.featuresetting.privacy.PrivacyActivity;
import sg.bigo.cupid.featuresetting.privacy.PrivacyDialogComponent;
import sg.bigo.mobile.android.srouter.api.InstanceFactory;
import sg.bigo.mobile.android.srouter.api.RegistryProvider;
import sg.bigo.mobile.android.srouter.api.RouterRegistry;
import sg.bigo.mobile.android.srouter.api.ViewFactory;

public final class SettingRouter implements RegistryProvider {

    private RouterRegistry routeTable;

    public SettingRouter() {
        AppMethodBeat.i(44878);
        routeTable = new RouterRegistry();
        routeTable.addRoute("/cupid/setting/main", SettingActivity.class);
        // featuresetting.DebugActivity, which is distinct from the sg.bigo.cupid DebugActivity
        // used by the app-level debug route.
        routeTable.addRoute("/cupid/setting/debug", DebugActivity.class);
        routeTable.addRoute("/cupid/setting/account_safety", AccountSafetyActivity.class);
        routeTable.addRoute("/cupid/setting/no_disturb", NoDisturbActivity.class);
        routeTable.addRoute("/cupid/setting/black_list", BlackListActivity.class);
        routeTable.addRoute("/cupid/setting/privacy", PrivacyActivity.class);
        routeTable.addInstanceFactory(new InstanceFactory() {
            // Null until getNames first runs, then the cached one-element set.
            private HashSet<String> names;

            // Builds a new PrivacyDialogComponent only for an exact match on the privacy dialog
            // path. Anything else, including null, returns null after closing the trace.
            @Override public Object getInstance(String entry) {
                AppMethodBeat.i(44875);
                if ("/cupid/privacy/privacydialog".equals(entry)) {
                    PrivacyDialogComponent instance = new PrivacyDialogComponent();
                    AppMethodBeat.o(44875);
                    return instance;
                }
                AppMethodBeat.o(44875);
                return null;
            }

            // Lazily creates a set holding the same path that getInstance accepts, then returns
            // that cached set on later calls.
            @Override public HashSet<String> getNames() {
                AppMethodBeat.i(44876);
                if (names != null) {
                    AppMethodBeat.o(44876);
                    return names;
                }
                names = new HashSet<>();
                names.add("/cupid/privacy/privacydialog");
                AppMethodBeat.o(44876);
                return names;
            }
        });
        routeTable.addViewFactory(new ViewFactory() {
            private HashSet<String> names;

            // Returns a cached empty set, because no settings path is served as a view.
            @Override public HashSet<String> getNames() {
                AppMethodBeat.i(44877);
                if (names != null) {
                    AppMethodBeat.o(44877);
                    return names;
                }
                names = new HashSet<>();
                AppMethodBeat.o(44877);
                return names;
            }

            // Null for every entry, and context and attrs are not read.
            @Override public Object createView(String entry, Context context, AttributeSet attrs) {
                return null;
            }
        });
        AppMethodBeat.o(44878);
    }

    /**
     * Returns the one table built in the constructor.
     */
    @Override public RouterRegistry getRegistry() {
        return routeTable;
    }
}
