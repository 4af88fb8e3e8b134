// Stand-in for CanvasGL (com.chillingvan.canvasgl, not served by any registry). No GL context exists on this
// host, so nothing is drawn; textures and listeners are handed on as the library would.
package com.chillingvan.canvasgl.glview.texture;

import android.content.Context;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

import com.chillingvan.canvasgl.ICanvasGL;
import com.chillingvan.canvasgl.glview.texture.gles.EglContextWrapper;

public abstract class GLMultiTexConsumerView extends TextureView {
    protected final List<GLTexture> consumedTextures = new ArrayList<>();
    private EglContextWrapper sharedEglContext;
    private boolean resumed;

    public GLMultiTexConsumerView(Context context) {
        super(context);
    }

    public void setSharedEglContext(EglContextWrapper sharedEglContext) {
        this.sharedEglContext = sharedEglContext;
    }

    public void addConsumeGLTexture(GLTexture texture) {
        consumedTextures.add(texture);
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    /** Asks for a frame; with no GL context here the frame is only invalidated. */
    public void requestRender() {
        if (resumed && sharedEglContext != null) {
            postInvalidate();
        }
    }

    protected abstract void onGLDraw(ICanvasGL canvas, List<GLTexture> consumedTextures);
}
