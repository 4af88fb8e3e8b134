// Stand-in for Flutter's engine (not served by any registry): answers the Dart side's platform calls for an
// activity; "SystemNavigator.pop" finishes it, other calls are not implemented.
package io.flutter.plugin.platform;

import android.app.Activity;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class PlatformPlugin {
    public PlatformPlugin(final Activity activity, PlatformChannel platformChannel) {
        platformChannel.channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                if ("SystemNavigator.pop".equals(call.method)) {
                    activity.finish();
                    result.success(null);
                } else {
                    result.notImplemented();
                }
            }
        });
    }
}
