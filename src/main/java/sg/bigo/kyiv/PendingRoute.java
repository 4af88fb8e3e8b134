/*
 * Holder for a route URL, its params, a MethodChannel reply and a handled flag.
 */
package sg.bigo.kyiv;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class PendingRoute {
    public String url;
    public Map params;
    public MethodChannel.Result result;
    public boolean handled;
}
