// Stand-in for Flutter's engine (not served by any registry): a TextureView that hands its SurfaceTexture to
// the renderer.
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import java.util.HashSet;
import java.util.Set;

import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.renderer.OnFirstFrameRenderedListener;

public class FlutterTextureView extends TextureView implements FlutterRenderer.RenderSurface {
    private FlutterRenderer renderer;
    private final Set<OnFirstFrameRenderedListener> listeners = new HashSet<>();

    public FlutterTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (renderer != null) {
                    renderer.surfaceCreated(new Surface(surface));
                    renderer.surfaceChanged(width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (renderer != null) {
                    renderer.surfaceChanged(width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (renderer != null) {
                    renderer.surfaceDestroyed();
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    @Override
    public void attachToRenderer(FlutterRenderer renderer) {
        this.renderer = renderer;
        // Unlike Flutter's FlutterTextureView, attaching does not hand the renderer a
        // SurfaceTexture that is already available; the renderer gets a surface only from a later
        // availability callback.
        renderer.attachToRenderSurface(this);
    }

    @Override
    public void detachFromRenderer() {
        if (renderer != null) {
            renderer.detachFromRenderSurface();
            renderer = null;
        }
    }

    @Override
    public void onFirstFrameRendered() {
        for (OnFirstFrameRenderedListener listener : listeners) {
            listener.onFirstFrameRendered();
        }
    }

    @Override
    public void addOnFirstFrameRenderedListener(OnFirstFrameRenderedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeOnFirstFrameRenderedListener(OnFirstFrameRenderedListener listener) {
        listeners.remove(listener);
    }
}
