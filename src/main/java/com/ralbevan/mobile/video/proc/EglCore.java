/*
 * Sets up an EGL10 display and an OpenGL ES 2 context, and creates pbuffer surfaces that can be
 * made current on that context. The private constructor does all setup: it gets and initializes
 * the default display, chooses a matching config, creates the context (optionally sharing with a
 * parent) and keeps the config for creating surfaces later. createPbufferSurface, destroySurface
 * and makeCurrent use the stored display, config and context, so they work only between
 * construction and release. release unbinds, destroys the context and terminates the display, and
 * finalize calls it as a fallback when a caller never did.
 */
package com.ralbevan.mobile.video.proc;

import com.ralbevan.mobile.util.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public final class EglCore implements RenderCore {
    private EGLDisplay display;
    private EGLContext eglContext;
    private EGLConfig eglConfig;
    /**
     * -1 until the context is created, then 2; getVersion returns this value.
     */
    private int version;

    private EGL10 egl;

    /**
     * A null sharedContext means the new context shares with no other; any setup failure throws
     * out of the constructor.
     */
    private EglCore(EGLContext sharedContext) {
        this.display = EGL10.EGL_NO_DISPLAY;
        this.eglContext = EGL10.EGL_NO_CONTEXT;
        this.eglConfig = null;
        this.version = -1;
        EGLContext parentContext;
        if (sharedContext == null) {
            parentContext = EGL10.EGL_NO_CONTEXT;
        } else {
            parentContext = sharedContext;
        }

        this.egl = (EGL10) EGLContext.getEGL();
        this.display = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (this.display == EGL10.EGL_NO_DISPLAY) {
            Logger.error("EglCore10", "unable to get EGL10 display");
            throw new RuntimeException("unable to get EGL10 display");
        } else {
            // eglInitialize writes the major and minor EGL version into these two slots.
            int[] eglVersion = new int[2];
            if (!this.egl.eglInitialize(this.display, eglVersion)) {
                this.display = null;
                Logger.error("EglCore10", "unable to initialize EGL10");
                throw new RuntimeException("unable to initialize EGL10");
            } else {
                if (this.eglContext == EGL10.EGL_NO_CONTEXT) {
                    // RGBA8888, 16-bit depth, no stencil, OpenGL ES 2 renderable
                    int[] configSpec = new int[]{12324, 8, 12323, 8, 12322, 8, 12321, 8, 12325, 16, 12326, 0, 12352, 4, 12344};
                    int[] numConfigs = new int[1];
                    // This first call passes no array and only writes the number of matching
                    // configs into numConfigs, so the second call can allocate an array of exactly
                    // that size.
                    if (!this.egl.eglChooseConfig(this.display, configSpec, (EGLConfig[]) null, 0, numConfigs)) {
                        throw new IllegalArgumentException("eglChooseConfig failed");
                    }

                    int configCount = numConfigs[0];
                    if (configCount <= 0) {
                        throw new IllegalArgumentException("No configs match configSpec");
                    }

                    EGLConfig[] configs = new EGLConfig[configCount];
                    if (!this.egl.eglChooseConfig(this.display, configSpec, configs, configCount, numConfigs)) {
                        throw new IllegalArgumentException("eglChooseConfig#2 failed");
                    }

                    // Only the first returned config is used; no further ranking is done here.
                    EGLConfig config = configs[0];
                    if (config == null) {
                        Logger.error("EglCore10", "Unable to find a suitable EGLConfig");
                        throw new RuntimeException("Unable to find a suitable EGLConfig");
                    }

                    // client version 2
                    int[] contextAttribs = new int[]{12440, 2, 12344};
                    EGLContext context = this.egl.eglCreateContext(this.display, config, parentContext, contextAttribs);
                    // A pending EGL error from context creation throws here, before the null check
                    // below.
                    this.checkEglError("eglCreateContext");
                    if (context == null) {
                        Logger.error("EglCore10", "Unable to create EGLContext");
                        throw new RuntimeException("Unable to create EGLContext");
                    }

                    // The config is kept because createPbufferSurface builds every surface with
                    // this same config.
                    this.eglConfig = config;
                    this.eglContext = context;
                    this.version = 2;
                }

                int[] clientVersion = new int[1];
                // Reads back the client version using the same attribute key as contextAttribs;
                // the value is only logged.
                this.egl.eglQueryContext(this.display, this.eglContext, 12440, clientVersion);
                Logger.info("EglCore10", "EGLContext created, client version " + clientVersion[0]);
            }
        }
    }

    /**
     * The public constructor always creates a context that shares with no other.
     */
    public EglCore() {
        this((EGLContext) null);
    }

    @Override
    public final void release() {
        // Unbinding before eglDestroyContext leaves the context no longer current on this thread;
        // the whole block is skipped once the core has been released.
        if (this.display != EGL10.EGL_NO_DISPLAY) {
            this.egl.eglMakeCurrent(
                this.display,
                EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_CONTEXT
            );
            this.egl.eglDestroyContext(this.display, this.eglContext);
            this.egl.eglTerminate(this.display);
        }

        // Resetting to the no-display sentinel makes a second release, and the check in finalize,
        // do nothing.
        this.display = EGL10.EGL_NO_DISPLAY;
        this.eglContext = EGL10.EGL_NO_CONTEXT;
        this.eglConfig = null;
    }

    @Override
    protected final void finalize() throws Throwable {
        try {
            // Only a core that was never released logs the warning and cleans up; super.finalize
            // runs in every case.
            if (this.display != EGL10.EGL_NO_DISPLAY) {
                Logger.warn("EglCore10", "WARNING: EglCore10 was not explicitly released -- state may be leaked");
                this.release();
            }
        } finally {
            super.finalize();
        }

    }

    @Override
    public final EglSurface createPbufferSurface(int width, int height) {
        // Key/value pairs carrying the requested width and height, ended by the same final value
        // as the other attribute lists.
        int[] surfaceAttribs = new int[]{12375, width, 12374, height, 12344};
        EGLSurface surface = this.egl.eglCreatePbufferSurface(this.display, this.eglConfig, surfaceAttribs);
        this.checkEglError("eglCreatePbufferSurface");
        if (surface == null) {
            throw new RuntimeException("surface was null");
        } else {
            return new EglSurface(surface);
        }
    }

    @Override
    public final void destroySurface(EglSurface surface) {
        // A null wrapper unwraps to null, and that null goes straight to EGL.
        EGLSurface eglSurface = unwrapSurface(surface);
        this.egl.eglDestroySurface(this.display, eglSurface);
    }

    /**
     * Casts the wrapped Object back, which throws ClassCastException if the wrapper holds anything
     * other than an EGLSurface.
     */
    private static EGLSurface unwrapSurface(EglSurface surface) {
        return surface != null ? (EGLSurface) surface.surface : null;
    }

    @Override
    public final void makeCurrent(EglSurface surface) {
        // Without a display the call is only logged and still attempted, so the failure shows up
        // as the exception below.
        if (this.display == EGL10.EGL_NO_DISPLAY) {
            Logger.info("EglCore10", "NOTE: makeCurrent w/o display");
        }

        EGLSurface eglSurface = unwrapSurface(surface);
        // The same surface serves as both the draw target and the read target.
        if (!this.egl.eglMakeCurrent(this.display, eglSurface, eglSurface, this.eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    @Override
    public final int getVersion() {
        return this.version;
    }

    private void checkEglError(String operation) {
        int error;
        // 12288 is EGL_SUCCESS
        if ((error = this.egl.eglGetError()) != 12288) {
            throw new RuntimeException(operation + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }
}
