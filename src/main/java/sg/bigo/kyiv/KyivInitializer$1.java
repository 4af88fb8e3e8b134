package sg.bigo.kyiv;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tencent.matrix.trace.core.AppMethodBeat;

import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

import sg.bigo.kyiv.bridge.RouteRegistry;
import sg.bigo.kyiv.bridge.RouteRegistry.Route;

/**
 * Flutterboost configuration bound to the context given at construction.
 */
final class KyivInitializer$1 extends com.idlefish.flutterboost.h {
    final Context context;

    /**
     * context must be an Application, because d() casts it without a check.
     */
    KyivInitializer$1(final Context context) {
        super();
        this.context = context;
    }

    @Override
    public final boolean a() {
        AppMethodBeat.i(36407);
        // a() reports whether debug mode is on, as DebugSwitch decides.
        boolean debugEnabled = DebugSwitch.isDebugEnabled();
        AppMethodBeat.o(36407);
        return debugEnabled;
    }

    @Override
    public final void a(com.idlefish.flutterboost.a.b_2 page, Map<String, Object> resultMap, Map<String, Object> extendsData) {
        AppMethodBeat.i(36408);
        super.a(page, resultMap, extendsData);
        AppMethodBeat.o(36408);
    }

    @Override
    public final com.idlefish.flutterboost.a.c_2 b() {
        AppMethodBeat.i(36409);
        com.idlefish.flutterboost.a.c_2 container = super.b();
        AppMethodBeat.o(36409);
        return container;
    }

    @Override
    public final void a(PluginRegistry registry) {
        AppMethodBeat.i(36410);
        super.a(registry);
        AppMethodBeat.o(36410);
    }

    @Override
    public final Application d() {
        return (Application) context;
    }

    /**
     * Opens a native page for a URL. Unknown URLs and routes that build no intent are silently
     * ignored.
     */
    @Override
    public final void a(Context context, String url, Map<String, Object> urlParams) {
        AppMethodBeat.i(36411);
        Route route = RouteRegistry.instance.findRoute(url);
        if (route != null) {
            Intent intent = route.buildIntent(context, urlParams);
            if (intent != null) {
                // The URL is stored as "$libraryUri", where the page activities read it back.
                intent.putExtra("$libraryUri", url);
                context.startActivity(intent);
            }
        }
        AppMethodBeat.o(36411);
    }

    @Override
    public final int c() {
        return 2;
    }
}
