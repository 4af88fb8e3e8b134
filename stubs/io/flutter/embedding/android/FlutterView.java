// Stand-in for Flutter's engine (not served by any registry): the view that shows an engine's output through
// its render surface (a FlutterTextureView as first child) and forwards size changes to the renderer.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.renderer.OnFirstFrameRenderedListener;

public class FlutterView extends FrameLayout {
    public enum RenderMode { surface, texture }

    public enum TransparencyMode { opaque, transparent }

    private FlutterRenderer.RenderSurface renderSurface;
    private FlutterEngine flutterEngine;
    private boolean firstFrameRendered;
    private final OnFirstFrameRenderedListener onFirstFrameRenderedListener = new OnFirstFrameRenderedListener() {
        @Override
        public void onFirstFrameRendered() {
            firstFrameRendered = true;
        }
    };

    /**
     * renderMode is ignored and a FlutterTextureView is always used, whereas Flutter's FlutterView
     * uses a FlutterSurfaceView for RenderMode.surface.
     */
    public FlutterView(Context context, RenderMode renderMode, TransparencyMode transparencyMode) {
        super(context);
        FlutterTextureView textureView = new FlutterTextureView(context);
        textureView.setOpaque(transparencyMode == TransparencyMode.opaque);
        textureView.addOnFirstFrameRenderedListener(onFirstFrameRenderedListener);
        renderSurface = textureView;
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only the renderer is connected here; Flutter's FlutterView also connects text input,
     * accessibility and other engine channels.
     */
    public void attachToFlutterEngine(FlutterEngine engine) {
        flutterEngine = engine;
        renderSurface.attachToRenderer(engine.getRenderer());
    }

    public void detachFromFlutterEngine() {
        if (flutterEngine != null) {
            renderSurface.detachFromRenderer();
            flutterEngine = null;
        }
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }

    public boolean hasRenderedFirstFrame() {
        return firstFrameRendered;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (flutterEngine != null) {
            flutterEngine.getRenderer().surfaceChanged(w, h);
        }
    }
}
