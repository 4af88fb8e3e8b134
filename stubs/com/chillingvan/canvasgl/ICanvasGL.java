// Stand-in for CanvasGL (com.chillingvan.canvasgl, not served by any registry). No GL context exists on this
// host, so nothing is drawn; textures and listeners are handed on as the library would.
package com.chillingvan.canvasgl;

import android.graphics.SurfaceTexture;

import com.chillingvan.canvasgl.glcanvas.RawTexture;
import com.chillingvan.canvasgl.textureFilter.TextureFilter;

public interface ICanvasGL {
    void save();

    void translate(float x, float y);

    void drawSurfaceTexture(RawTexture texture, SurfaceTexture surfaceTexture, int left, int top, int right, int bottom, TextureFilter filter);

    void restore();
}
