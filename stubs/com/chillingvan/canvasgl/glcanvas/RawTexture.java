// Stand-in for CanvasGL (com.chillingvan.canvasgl, not served by any registry). No GL context exists on this
// host, so nothing is drawn; textures and listeners are handed on as the library would.
package com.chillingvan.canvasgl.glcanvas;

public class RawTexture {
    private final int width;
    private final int height;
    private boolean flippedVertically;

    public RawTexture(int width, int height, boolean opaque) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setIsFlippedVertically(boolean flipped) {
        flippedVertically = flipped;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }
}
