package com.lorlator.mobile.localplayer;

import android.view.TextureView;

/**
 * Receives the decoded frames of a session (the proxy's DecodeCallback) and hands them to the
 * render bound to the shown view. The frame drawing itself is the native renderer's; this side
 * counts the frames and tells the native player when the first one is shown.
 */
public final class LocalPlayerController implements LocalPlayerJniProxy.DecodeCallback {
    private final LocalPlayerJniProxy proxy;
    public boolean debugMode;
    public LocalPlayerSession.PlayerStatusListener statusListener;
    public TextureView view;
    public TextureViewRender render;
    public int config;
    public int sessionId = -1;
    public int frameCount;

    public LocalPlayerController(LocalPlayerJniProxy proxy) {
        this.proxy = proxy;
    }

    public static void init() {
        LocalPlayerLogger.debug("LocalPlayerDrawController", "init");
    }

    @Override
    public void onStarted(int sid, int type) {
        sessionId = sid;
        frameCount = 0;
    }

    @Override
    public void onPrepared(int sid) {
        sessionId = sid;
    }

    @Override
    public void onFrame(LocalPlayerJniProxy.OutputBuffer outputBuffer, int width, int height, int lineSize, int tsMs) {
        if (render == null) {
            return;
        }
        render.width = width;
        render.height = height;
        if (frameCount++ == 0) {
            proxy.notifyFirstRender();
        }
    }

    public final class RenderCallback {
        public void onSurfaceAvailable() {
            proxy.onSurfaceAvailable();
        }
    }

    public static final class TextureViewRender {
        public final TextureView view;
        public final int config;
        public int width;
        public int height;
        RenderCallback callback;

        public TextureViewRender(TextureView view, int config) {
            this.view = view;
            this.config = config;
            view.setTag(this);
        }

        public void setCallback(RenderCallback callback) {
            this.callback = callback;
            if (view.isAvailable()) {
                callback.onSurfaceAvailable();
            }
        }
    }
}
