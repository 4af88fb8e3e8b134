// Stand-in for CanvasGL (com.chillingvan.canvasgl, not served by any registry). No GL context exists on this
// host, so nothing is drawn; textures and listeners are handed on as the library would.
package com.chillingvan.canvasgl;

import android.graphics.SurfaceTexture;

import java.util.ArrayList;
import java.util.List;

import com.chillingvan.canvasgl.glcanvas.RawTexture;
import com.chillingvan.canvasgl.glview.texture.GLMultiTexProducerView;
import com.chillingvan.canvasgl.glview.texture.GLTexture;
import com.chillingvan.canvasgl.glview.texture.gles.EglContextWrapper;
import com.chillingvan.canvasgl.glview.texture.gles.GLThread;

public class MultiTexOffScreenCanvas {
    private int width;
    private int height;
    private int producedTextureTarget;
    private GLThread.OnCreateGLContextListener onCreateGLContextListener;
    private GLMultiTexProducerView.SurfaceTextureCreatedListener surfaceTextureCreatedListener;

    public MultiTexOffScreenCanvas(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setProducedTextureTarget(int target) {
        producedTextureTarget = target;
    }

    public void setOnCreateGLContextListener(GLThread.OnCreateGLContextListener listener) {
        onCreateGLContextListener = listener;
    }

    public void setSurfaceTextureCreatedListener(GLMultiTexProducerView.SurfaceTextureCreatedListener listener) {
        surfaceTextureCreatedListener = listener;
    }

    /** Creates the context and one produced texture, and reports both. */
    public void start() {
        if (onCreateGLContextListener != null) {
            onCreateGLContextListener.onCreate(new EglContextWrapper());
        }
        if (surfaceTextureCreatedListener != null) {
            List<GLTexture> textures = new ArrayList<>();
            textures.add(new GLTexture(new RawTexture(width, height, false), new SurfaceTexture(0)));
            surfaceTextureCreatedListener.onCreated(textures);
        }
    }

    public void requestRender() {
    }
}
