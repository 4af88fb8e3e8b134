/*
 * Pairs a RenderCore with one pbuffer surface: createSurface makes it once and records its size,
 * makeCurrent binds it, and release destroys it and then releases the core, so this object owns
 * the core.
 */
package com.ralbevan.mobile.video.proc;

public class RenderSurface {
    /**
     * -1 in width and height means no surface exists.
     */
    protected int width = -1;
    protected int height = -1;

    protected RenderCore core;
    private EglSurface surface;

    protected RenderSurface(RenderCore core) {
        this.core = core;
    }

    public final void createSurface(int width, int height) {
        if (this.surface != null) {
            throw new IllegalStateException("surface already created");
        } else {
            this.surface = this.core.createPbufferSurface(width, height);
            this.width = width;
            this.height = height;
        }
    }

    public final void release() {
        // The surface is destroyed before core.release because the core's release terminates the
        // display that the surface belongs to.
        this.core.destroySurface(this.surface);
        this.surface = null;
        this.height = -1;
        this.width = -1;
        this.core.release();
    }

    public final void makeCurrent() {
        this.core.makeCurrent(this.surface);
    }
}
