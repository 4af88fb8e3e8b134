/*
 * Maps six login-flow paths to their Activity classes when constructed and returns the table from
 * getRegistry. The instance and view factories it adds list no names and return null for every
 * entry. All six paths share the "/login/loginpage" prefix, and the bare prefix itself names
 * LoginActivity.
 */
package sg.bigo.mobile.android.srouter;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;

import sg.bigo.cupid.featurelogin.LoginActivity;
import sg.bigo.cupid.featurelogin.PhoneLoginActivity;
import sg.bigo.cupid.featurelogin.activity.BindPhoneActivity;
import sg.bigo.cupid.featurelogin.activity.NewProfileActivity;
import sg.bigo.cupid.featurelogin.activity.PinCodeLoginActivity;
import sg.bigo.cupid.featurelogin.activity.UploadAvatarActivity;
import sg.bigo.mobile.android.srouter.api.InstanceFactory;
import sg.bigo.mobile.android.srouter.api.RegistryProvider;
import sg.bigo.mobile.android.srouter.api.RouterRegistry;
import sg.bigo.mobile.android.srouter.api.ViewFactory;

public final class LoginRouter implements RegistryProvider {

    private RouterRegistry routeTable;

    public LoginRouter() {
        AppMethodBeat.i(44024);
        routeTable = new RouterRegistry();
        // Each addRoute pairs one path string with one Activity class. Sub-paths such as
        // ".../bindphone" are separate keys from the bare "/login/loginpage".
        routeTable.addRoute("/login/loginpage/newprofilepage", NewProfileActivity.class);
        routeTable.addRoute("/login/loginpage/bindphone", BindPhoneActivity.class);
        routeTable.addRoute("/login/loginpage", LoginActivity.class);
        routeTable.addRoute("/login/loginpage/pincodeloginactivity", PinCodeLoginActivity.class);
        routeTable.addRoute("/login/loginpage/uploadavatar", UploadAvatarActivity.class);
        routeTable.addRoute("/login/loginpage/phonelogin", PhoneLoginActivity.class);
        routeTable.addInstanceFactory(new InstanceFactory() {
            // Cached name set, null until getNames is first called.
            private HashSet<String> names;

            // Creates an empty set on the first call and returns that same object afterwards,
            // because no login path is served as an instance.
            @Override public HashSet<String> getNames() {
                AppMethodBeat.i(44022);
                if (names != null) {
                    AppMethodBeat.o(44022);
                    return names;
                }
                names = new HashSet<>();
                AppMethodBeat.o(44022);
                return names;
            }

            // Null for every entry, which is consistent with the empty name set above.
            @Override public Object getInstance(String entry) {
                return null;
            }
        });
        routeTable.addViewFactory(new ViewFactory() {
            private HashSet<String> names;

            // A lazy, cached empty set like the instance factory's, kept in a separate field.
            @Override public HashSet<String> getNames() {
                AppMethodBeat.i(44023);
                if (names != null) {
                    AppMethodBeat.o(44023);
                    return names;
                }
                names = new HashSet<>();
                AppMethodBeat.o(44023);
                return names;
            }

            // There are no login views, so every entry yields null and context and attrs are
            // ignored.
            @Override public Object createView(String entry, Context context, AttributeSet attrs) {
                return null;
            }
        });
        AppMethodBeat.o(44024);
    }

    /**
     * Returns the single table built in the constructor.
     */
    @Override public RouterRegistry getRegistry() {
        return routeTable;
    }
}
