/*
 * Route table for the account feature: the constructor fills a RouterRegistry with one
 * path-to-Activity route, an instance factory that makes a new bind-phone dialog for its path, and
 * a view factory that lists no names and builds nothing. getRegistry returns that same registry
 * each time.
 */
package sg.bigo.mobile.android.srouter;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;

import sg.bigo.cupid.featureaccount.bindphone.BindPhoneActivity;
import sg.bigo.cupid.featureaccount.bindphone.BindPhoneDialog;
import sg.bigo.mobile.android.srouter.api.InstanceFactory;
import sg.bigo.mobile.android.srouter.api.RegistryProvider;
import sg.bigo.mobile.android.srouter.api.RouterRegistry;
import sg.bigo.mobile.android.srouter.api.ViewFactory;

public final class AccountRouter implements RegistryProvider {
    private RouterRegistry registry;

    public AccountRouter() {
        AppMethodBeat.i(47551);
        registry = new RouterRegistry();
        registry.addRoute("/cupid/account/bindphoneactivity", BindPhoneActivity.class);
        registry.addInstanceFactory(new InstanceFactory() {
            // Built on the first getNames call and then kept, so every later call returns the same
            // set object.
            private HashSet<String> names = null;
            @Override
            public HashSet<String> getNames() {
                AppMethodBeat.i(47549);
                if(this.names != null) {
                    AppMethodBeat.o(47549);
                    return this.names;
                }
                this.names = new HashSet<>();
                
                this.names.add("/cupid/account/bindphonedialog");
                
                AppMethodBeat.o(47549);
                return this.names;
            }

            @Override
            public Object getInstance(String name) {
                AppMethodBeat.i(47548);
                
                // Each matching call makes a new dialog; any other name, including null, returns
                // null, since the literal is the receiver of equals.
                if("/cupid/account/bindphonedialog".equals(name)) {
                    BindPhoneDialog dialog = new BindPhoneDialog();
                    // Every return goes through o with the number passed to i at entry; a new
                    // branch must keep that pairing.
                    AppMethodBeat.o(47548);
                    return dialog;
                }
                
                AppMethodBeat.o(47548);
                return null;
            }
        });
        registry.addViewFactory(new ViewFactory() {
            private HashSet<String> names = null;
            @Override
            public HashSet<String> getNames() {
                AppMethodBeat.i(47550);
                if(this.names != null) {
                    AppMethodBeat.o(47550);
                    return this.names;
                }
                this.names = new HashSet<>();
                
                AppMethodBeat.o(47550);
                return this.names;
            }

            @Override
            public Object createView(String name, Context context, AttributeSet attrs) {
                // No names are listed, so nothing is expected here; it returns null for any name.
                return null;
            }
        });
        AppMethodBeat.o(47551);
    }

    @Override
    public RouterRegistry getRegistry() {
        return registry;
    }

}
