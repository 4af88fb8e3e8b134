// Stand-in for Flutter's engine (not served by any registry): keeps the surface the engine would draw into.
// Nothing is drawn; the first frame is reported as soon as a surface is there.
package io.flutter.embedding.engine.renderer;

import android.view.Surface;

public class FlutterRenderer {
    private RenderSurface renderSurface;
    private Surface surface;
    private int width;
    private int height;

    public void attachToRenderSurface(RenderSurface renderSurface) {
        this.renderSurface = renderSurface;
    }

    public void detachFromRenderSurface() {
        surfaceDestroyed();
        renderSurface = null;
    }

    public void surfaceCreated(Surface surface) {
        this.surface = surface;
        if (renderSurface != null) {
            renderSurface.onFirstFrameRendered();
        }
    }

    public void surfaceChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void surfaceDestroyed() {
        surface = null;
    }

    public boolean hasSurface() {
        return surface != null;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public interface RenderSurface {
        void attachToRenderer(FlutterRenderer renderer);

        void detachFromRenderer();

        void onFirstFrameRendered();

        void addOnFirstFrameRenderedListener(OnFirstFrameRenderedListener listener);

        void removeOnFirstFrameRenderedListener(OnFirstFrameRenderedListener listener);
    }
}
