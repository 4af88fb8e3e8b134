// Stand-in for Flutter's engine (not served by any registry): tells the Dart side the app's lifecycle state
// on "flutter/lifecycle".
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;

public final class LifecycleChannel {
    private final DartExecutor messenger;
    private String state;

    public LifecycleChannel(DartExecutor messenger) {
        this.messenger = messenger;
    }

    public void appIsResumed() {
        setState("AppLifecycleState.resumed");
    }

    public void appIsPaused() {
        setState("AppLifecycleState.paused");
    }

    public String getState() {
        return state;
    }

    private void setState(String state) {
        this.state = state;
        messenger.send("flutter/lifecycle", state, null);
    }
}
