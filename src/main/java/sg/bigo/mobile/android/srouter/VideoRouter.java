/*
 * Route table for the video feature: the constructor maps a debug path and a detail path to their
 * Activities, adds an instance factory that makes a vlog list page for one name, and adds a view
 * factory with no names. getRegistry returns that registry.
 */
package sg.bigo.mobile.android.srouter;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;

import sg.bigo.cupid.featurelikeelite.debug.DeveloperActivity;
import sg.bigo.cupid.featurelikeelite.list.VlogListPage;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.VideoDetailActivity;
import sg.bigo.mobile.android.srouter.api.InstanceFactory;
import sg.bigo.mobile.android.srouter.api.RegistryProvider;
import sg.bigo.mobile.android.srouter.api.RouterRegistry;
import sg.bigo.mobile.android.srouter.api.ViewFactory;

public final class VideoRouter implements RegistryProvider {
    private RouterRegistry registry;

    public VideoRouter() {
        AppMethodBeat.i(46671);
        registry = new RouterRegistry();
        // Both Activities are registered under the video prefix, while the page the instance
        // factory serves uses the likee prefix instead.
        registry.addRoute("/cupid/video/debug", DeveloperActivity.class);
        registry.addRoute("/cupid/video/detail", VideoDetailActivity.class);
        registry.addInstanceFactory(new InstanceFactory() {
            // Built once on the first getNames call, holding only the vlog list path, and reused
            // after.
            private HashSet<String> names = null;
            @Override
            public HashSet<String> getNames() {
                AppMethodBeat.i(46669);
                if(this.names != null) {
                    AppMethodBeat.o(46669);
                    return this.names;
                }
                this.names = new HashSet<>();
                
                this.names.add("/cupid/likee/vloglist");
                
                AppMethodBeat.o(46669);
                return this.names;
            }

            @Override
            public Object getInstance(String name) {
                AppMethodBeat.i(46668);
                
                // A new VlogListPage per matching call; any other name or null returns null, as
                // the literal is the equals receiver.
                if("/cupid/likee/vloglist".equals(name)) {
                    VlogListPage page = new VlogListPage();
                    // Each exit pairs o with the number given to i on entry; new branches must
                    // keep that pairing.
                    AppMethodBeat.o(46668);
                    return page;
                }
                
                AppMethodBeat.o(46668);
                return null;
            }
        });
        registry.addViewFactory(new ViewFactory() {
            private HashSet<String> names = null;
            @Override
            public HashSet<String> getNames() {
                AppMethodBeat.i(46670);
                if(this.names != null) {
                    AppMethodBeat.o(46670);
                    return this.names;
                }
                this.names = new HashSet<>();
                
                AppMethodBeat.o(46670);
                return this.names;
            }

            @Override
            public Object createView(String name, Context context, AttributeSet attrs) {
                // The empty name set means no views are built; null for any input.
                return null;
            }
        });
        AppMethodBeat.o(46671);
    }

    @Override
    public RouterRegistry getRegistry() {
        return registry;
    }

}
