// Stand-in for Flutter's engine (not served by any registry).
package io.flutter.embedding.engine.renderer;

public interface OnFirstFrameRenderedListener {
    void onFirstFrameRendered();
}
