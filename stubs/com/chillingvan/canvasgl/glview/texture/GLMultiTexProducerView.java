// Stand-in for CanvasGL (com.chillingvan.canvasgl, not served by any registry). No GL context exists on this
// host, so nothing is drawn; textures and listeners are handed on as the library would.
package com.chillingvan.canvasgl.glview.texture;

import java.util.List;

public final class GLMultiTexProducerView {
    private GLMultiTexProducerView() {
    }

    public interface SurfaceTextureCreatedListener {
        void onCreated(List<GLTexture> producedTextureList);
    }
}
