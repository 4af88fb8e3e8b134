/*
 * Keeps a list of routes, each a path prefix that builds an Intent, and picks the route for a
 * requested path. register appends and re-sorts the list by path so findRoute can scan it from the
 * end.
 */
package sg.bigo.kyiv.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.kyiv.KyivManager;

@SuppressWarnings("Convert2Lambda")
public final class RouteRegistry {
    public static final RouteRegistry instance = new RouteRegistry();

    /**
     * Subclasses turn a matched path's argument map into the Intent to start; path is the prefix
     * compared in findRoute.
     */
    public static abstract class Route {
        final String path;
        public Route(String path) {
            this.path = path;
        }
        public abstract Intent buildIntent(Context context, Map args);

        public static Activity currentActivity() {
            return KyivManager.currentActivity;
        }
    }

    private List<Route> routes = new ArrayList<>();
    public Map<Number, MethodChannel.Result> pendingResults = new HashMap<>();

    public static void register(Route route) {
        instance.routes.add(route);
        Collections.sort(instance.routes, new Comparator() {
            @Override
            public int compare(Object _lhs, Object _rhs) {
                Route lhs = (Route) _lhs, rhs = (Route) _rhs;
                return lhs.path.compareTo(rhs.path);
            }
        });
    }

    // Searches from the end so the longest matching prefix wins
    public Route findRoute(String path) {
        // Example: routes /a and /a/b sort in that order, so path /a/b/c meets /a/b first; a path
        // that matches no prefix returns null.
        for (int i = routes.size() - 1; i >= 0; -- i) {
            if (path.startsWith(routes.get(i).path)) {
                return routes.get(i);
            }
        }
        return null;
    }
}
