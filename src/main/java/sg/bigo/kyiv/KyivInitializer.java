/*
 * Builds the flutterboost Platform the app uses: debug mode comes from DebugSwitch, the
 * application is the captured context, and opening a container resolves the URL through
 * RouteRegistry into an Intent. closeContainer, containerManager and registerPlugins only delegate
 * to the superclass inside an AppMethodBeat trace.
 */
package sg.bigo.kyiv;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.idlefish.flutterboost.Platform;
import com.idlefish.flutterboost.interfaces.IContainerManager;
import com.idlefish.flutterboost.interfaces.IContainerRecord;
import com.tencent.matrix.trace.core.AppMethodBeat;

import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

import sg.bigo.kyiv.bridge.RouteRegistry;
import sg.bigo.kyiv.bridge.RouteRegistry.Route;

/**
 * The flutterboost setup.
 */
public final class KyivInitializer {

    /**
     * Flutterboost configuration bound to the given context. context must be an Application,
     * because getApplication() casts it without a check.
     */
    static Platform platform(final Context context) {
        // The anonymous subclass captures context, and each call to platform returns a new
        // instance.
        return new Platform() {
            @Override
            public final boolean isDebug() {
                AppMethodBeat.i(36407);
                // isDebug() reports whether debug mode is on, as DebugSwitch decides.
                boolean debugEnabled = DebugSwitch.isDebugEnabled();
                AppMethodBeat.o(36407);
                return debugEnabled;
            }

            @Override
            public final void closeContainer(IContainerRecord page, Map<String, Object> resultMap, Map<String, Object> extendsData) {
                AppMethodBeat.i(36408);
                super.closeContainer(page, resultMap, extendsData);
                AppMethodBeat.o(36408);
            }

            @Override
            public final IContainerManager containerManager() {
                AppMethodBeat.i(36409);
                IContainerManager container = super.containerManager();
                AppMethodBeat.o(36409);
                return container;
            }

            @Override
            public final void registerPlugins(PluginRegistry registry) {
                AppMethodBeat.i(36410);
                super.registerPlugins(registry);
                AppMethodBeat.o(36410);
            }

            @Override
            public final Application getApplication() {
                return (Application) context;
            }

            // The context parameter here shadows the captured one, so the activity starts from the
            // caller's context. A URL with no registered route, or a route that builds no Intent,
            // opens nothing and reports nothing.
            @Override
            public final void openContainer(Context context, String url, Map<String, Object> urlParams) {
                AppMethodBeat.i(36411);
                Route route = RouteRegistry.instance.findRoute(url);
                if (route != null) {
                    Intent intent = route.buildIntent(context, urlParams);
                    if (intent != null) {
                        // The URL travels as the $libraryUri extra, which the Kyiv activities read
                        // back for tryNotifyOpen and as the page's container URL.
                        intent.putExtra("$libraryUri", url);
                        context.startActivity(intent);
                    }
                }
                AppMethodBeat.o(36411);
            }

            @Override
            public final int whenEngineStart() {
                return 2;
            }
        };
    }
}
