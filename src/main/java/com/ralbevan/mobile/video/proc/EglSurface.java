/*
 * Wraps a surface handle as a plain Object; the package-private field lets EglCore cast it back to
 * an EGLSurface.
 */
package com.ralbevan.mobile.video.proc;

public final class EglSurface {
    Object surface;

    public EglSurface(Object surface) {
        this.surface = surface;
    }
}
