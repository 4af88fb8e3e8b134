// Stand-in for CanvasGL (com.chillingvan.canvasgl, not served by any registry). No GL context exists on this
// host, so nothing is drawn; textures and listeners are handed on as the library would.
package com.chillingvan.canvasgl.glview.texture.gles;

public final class GLThread {
    private GLThread() {
    }

    public interface OnCreateGLContextListener {
        void onCreate(EglContextWrapper eglContext);
    }
}
