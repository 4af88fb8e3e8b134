/*
 * Handles calls on the "statisflutter" channel that StatisFlutterPlugin registers, mapping each
 * method name to a statistics SDK call and answering every call exactly once. "reportEventDefer"
 * passes eventId and params to reportGeneralEventDefer, and "enterPage" passes pageId to onResume.
 * Each of these is answered with success(null).
 */
package sg.bigo.statisflutter;

import com.tencent.matrix.trace.core.AppMethodBeat;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.Map;

import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public final class StatisMethodCallHandler implements MethodCallHandler {
    @Override
    public final void onMethodCall(MethodCall methodCall, Result result) {
        AppMethodBeat.i(36466);
        if ("reportEventDefer".equals(methodCall.method)) {
            // The arguments are cast unchecked; a missing key gives null, which is passed to the
            // SDK as it is.
            String key = (String) methodCall.argument("eventId");
            Map map = (Map) methodCall.argument("params");
            BLiveStatisSDK.instance().reportGeneralEventDefer(key, map);
            result.success(null);
            AppMethodBeat.o(36466);
        } else if ("reportEventDefer".equals(methodCall.method)) {
            BLiveStatisSDK.instance().reportGeneralEventDefer((String) methodCall.argument("eventId"), (Map) methodCall.argument("params"));
            result.success(null);
            AppMethodBeat.o(36466);
        } else if ("enterPage".equals(methodCall.method)) {
            BLiveStatisSDK.instance().onResume((String) methodCall.argument("pageId"));
            result.success(null);
            AppMethodBeat.o(36466);
        } else {
            // tab and overlay events are recognized but not handled
            if (!("enterTab".equals(methodCall.method) || "showOverlay".equals(methodCall.method) || "hideOverlay".equals(methodCall.method))) {
                // An unknown method name gets notImplemented, which the Dart caller receives as a
                // MissingPluginException.
                result.notImplemented();
            } else {
                result.success(null);
            }
            AppMethodBeat.o(36466);
        }
    }
}
