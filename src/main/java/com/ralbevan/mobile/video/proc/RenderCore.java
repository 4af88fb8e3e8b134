/*
 * Contract for a rendering context that creates, binds and destroys pbuffer surfaces, releases
 * itself and reports its client version.
 */
package com.ralbevan.mobile.video.proc;

public interface RenderCore {
    void release();

    EglSurface createPbufferSurface(int width, int height);

    void destroySurface(EglSurface surface);

    void makeCurrent(EglSurface surface);

    int getVersion();
}
