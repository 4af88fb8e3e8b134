package sg.bigo.kyiv.modules;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import sg.bigo.kyiv.bridge.RouteRegistry;

/**
 * Routes to native pages, as the app writes them.
 */
public final class KYIVRouter {

    /**
     * A route under a URI prefix whose intent the app builds.
     */
    public abstract static class RouteItem extends RouteRegistry.Route {
        public RouteItem(String uri) {
            super(uri);
        }

        public abstract Intent intentBuilder(Context context, Map params);

        @Override
        public Intent buildIntent(Context context, Map args) {
            return intentBuilder(context, args);
        }
    }
}
