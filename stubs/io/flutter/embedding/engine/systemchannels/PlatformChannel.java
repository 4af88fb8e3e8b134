// Stand-in for Flutter's engine (not served by any registry): the "flutter/platform" method channel.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

public final class PlatformChannel {
    public final MethodChannel channel;

    public PlatformChannel(DartExecutor messenger) {
        channel = new MethodChannel(messenger, "flutter/platform");
    }
}
