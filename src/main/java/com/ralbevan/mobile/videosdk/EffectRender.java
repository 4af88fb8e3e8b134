/*
 * Runs on an offscreen render thread and, for each frame it pulls, writes processed pixels back
 * into a frame's data. onFrame takes a planar 4:2:0 frame (Y, then U, then V) from FrameSource and
 * uploads the planes as textures. It draws them into frameBufferA, may pass the result through a
 * LUT effect, and copies it into frameBufferB. The RGBA output of frameBufferB is read back
 * directly, or through DoublePixelBuffer with a one-frame delay, converted to YUV into a frame's
 * data, and returned through consumeFrame. onSetup and onTeardown create and free the GL objects;
 * lastWidth and lastHeight decide when onFrame resizes them.
 */
package com.ralbevan.mobile.videosdk;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.ralbevan.mobile.util.Logger;
import com.ralbevan.mobile.video.proc.YuvTextureUploader;
import com.ralbevan.mobile.videosdk.filter.FilterCoordinates;
import com.ralbevan.mobile.videosdk.filter.GlResource;
import com.ralbevan.mobile.videosdk.filter.LutEffect;
import com.ralbevan.mobile.videosdk.filter.LutFilter;
import com.ralbevan.mobile.videosdk.filter.YuvRenderFilter;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class EffectRender implements OffScreenRenderThread.RenderListener {

    /**
     * Supplies frames through getFrame and receives them back through consumeFrame.
     */
    FrameSource frameSource;

    OffScreenRenderThread renderThread;

    /**
     * Starts at -1 together with lastHeight, so the first frame always allocates buffers;
     * onTeardown resets both to -1.
     */
    private int lastWidth;

    private int lastHeight;

    /**
     * Non-null only when GL 3.0 is on and both pixel buffers were set up.
     */
    private DoublePixelBuffer doubleBuffer;

    /**
     * With PBO readback, holds the frame whose pixels are still in flight; onFrame converts into
     * it and returns it one call later.
     */
    private FrameInfo cachedFrame;

    private YuvRenderFilter yuvFilter;

    private GlResource rgbaFilter;

    /**
     * Receives the YUV-to-RGB draw; frameBufferB receives the final image that is read back.
     */
    private FrameBuffer frameBufferA;

    private FrameBuffer frameBufferB;

    /**
     * yBytes, uBytes and vBytes hold the three planes copied out of the frame data, and rgbaBytes
     * receives the readback; all four are sized on resize.
     */
    private byte[] yBytes;

    private byte[] uBytes;

    private byte[] vBytes;

    private byte[] rgbaBytes;

    /**
     * The three plane texture ids; -1 until the first upload, and onTeardown deletes them only
     * once the first entry has changed from -1.
     */
    private int[] textures;

    /**
     * Two flags that choose the texture and vertex coordinates in onFrame.
     */
    private int[] uvOrder;

    boolean started;

    boolean ready;

    /**
     * Effect strength, divided by 100 to give the LUT intensity; 0 turns the effect off through
     * isReady.
     */
    int strength;

    GlVersionInfo effectCore;

    /**
     * Guards effectCore, which other threads may set.
     */
    Object lock;

    private LutEffect faceBeautifyFilter;

    /**
     * True only once the LUT filter, LUT texture and LUT frame buffer all exist; cleared on resize
     * and on teardown.
     */
    private boolean faceResourcesReady;

    /**
     * 0 means no LUT texture has been created yet.
     */
    private int lutTexture;

    Bitmap lutBitmap;

    private FrameBuffer lutFrameBuffer;

    boolean setupDone;

    private boolean gl30Enabled;

    /**
     * Chooses between PBO readback and direct glReadPixels for each frame.
     */
    private boolean pboEnabled;

    /**
     * False means the next PBO frame only starts its read and returns, because nothing has been
     * read back yet. It is reset on resize and on key frames.
     */
    private boolean firstFrameSkipped;

    /**
     * Stays true until the first frame that is not all black. Until then, frame data is passed
     * through without conversion.
     */
    private boolean needTestBlackFrame;

    public EffectRender() {
        AppMethodBeat.i(27429);
        this.frameSource = null;
        this.lastWidth = -1;
        this.lastHeight = -1;
        this.cachedFrame = null;
        this.yuvFilter = null;
        this.rgbaFilter = null;
        this.ready = false;
        this.strength = 0;
        this.faceResourcesReady = false;
        this.setupDone = false;
        this.effectCore = null;
        this.lock = new Object();
        this.gl30Enabled = false;
        this.pboEnabled = false;
        this.firstFrameSkipped = false;
        this.needTestBlackFrame = true;
        AppMethodBeat.o(27429);
    }

    /**
     * A second call returns true without starting another thread. The call always returns true,
     * even when setup did not finish in time.
     */
    public final boolean start(final FrameSource frameSource, final Releasable releasable, final WeakReference<SharedContextProvider> weakReference, final boolean b) {
        AppMethodBeat.i(27430);
        if (this.started) {
            AppMethodBeat.o(27430);
            return true;
        }
        this.frameSource = frameSource;
        this.renderThread = new OffScreenRenderThread(this, true, b);
        final OffScreenRenderThread renderThread = this.renderThread;
        renderThread.releasable = releasable;
        renderThread.sharedContextRef = weakReference;
        renderThread.start();
        try {
            // Waits at most 500 ms for the render thread's setup. On timeout, start goes on and
            // only the logged setupEnvSucceed shows the result.
            renderThread.setupLatch.await(500L, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        Logger.info(OffScreenRenderThread.TAG, "launch. mSetupEnvSucceed = " + renderThread.setupEnvSucceed);
        this.started = true;
        AppMethodBeat.o(27430);
        return true;
    }

    /**
     * True only when ready is set and strength is above 0, so strength 0 skips the LUT pass in
     * applyFaceBeautify.
     */
    public final boolean isReady() {
        return this.ready && this.strength > 0;
    }

    @Override
    public final void onSetup(final boolean gl30Enabled) {
        // If either filter fails to initialize, the method returns before textures and uvOrder
        // exist, and every onFrame then bails out early.
        AppMethodBeat.i(27431);
        Logger.info("EffectRender", "onInit. GL30enabled = " + gl30Enabled);
        this.gl30Enabled = gl30Enabled;
        (this.yuvFilter = new YuvRenderFilter(true)).init();
        if (!this.yuvFilter.isInitialized()) {
            Logger.e("EffectRender", "Failed to initialize yuv filter");
            AppMethodBeat.o(27431);
            return;
        }
        (this.rgbaFilter = new GlResource(true)).init();
        if (!this.rgbaFilter.isInitialized()) {
            Logger.e("EffectRender", "failed to initialize RgbaRenderFilter");
            AppMethodBeat.o(27431);
            return;
        }
        // -1 marks ids not yet created, so the first uploadYuvTextures call creates the textures.
        this.textures = new int[] { -1, -1, -1 };
        // With {0, 1}, onFrame takes the TEXTURE_FLIPPED and VERTEX_FLIPPED pair.
        this.uvOrder = new int[] { 0, 1 };
        this.needTestBlackFrame = true;
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        AppMethodBeat.o(27431);
    }

    @Override
    public final void onTeardown() {
        AppMethodBeat.i(27432);
        Logger.info("EffectRender", "onRelease");
        // A first entry still at -1 means no upload happened, so there is nothing to delete.
        if (this.textures != null && this.textures[0] != -1) {
            GLES20.glDeleteTextures(3, this.textures, 0);
            this.textures = null;
        }
        if (this.yuvFilter != null) {
            this.yuvFilter.release();
            this.yuvFilter = null;
        }
        if (this.rgbaFilter != null) {
            this.rgbaFilter.release();
            this.rgbaFilter = null;
        }
        if (this.frameBufferA != null) {
            this.frameBufferA.release();
            this.frameBufferA = null;
        }
        if (this.frameBufferB != null) {
            this.frameBufferB.release();
            this.frameBufferB = null;
        }
        if (this.doubleBuffer != null) {
            this.doubleBuffer.release();
            this.doubleBuffer = null;
        }
        this.pboEnabled = false;
        this.firstFrameSkipped = false;
        this.cachedFrame = null;
        this.vBytes = null;
        this.uBytes = null;
        this.yBytes = null;
        this.rgbaBytes = null;
        Logger.info("EffectRender", "releaseFaceBeautifyResource");
        this.faceResourcesReady = false;
        if (this.faceBeautifyFilter != null) {
            if (this.faceBeautifyFilter.filter != null) {
                this.faceBeautifyFilter.filter.release();
                this.faceBeautifyFilter.filter = null;
            }
            this.faceBeautifyFilter = null;
        }
        if (this.lutTexture > 0) {
            GLES20.glDeleteTextures(1, new int[] { this.lutTexture }, 0);
            this.lutTexture = 0;
        }
        if (this.lutFrameBuffer != null) {
            this.lutFrameBuffer.release();
        }
        this.lutFrameBuffer = null;
        synchronized (this.lock) {
            final GlVersionInfo effectCore = this.effectCore;
        }
        // Resetting the size to -1 makes the next onFrame after a new setup allocate everything
        // again.
        this.lastHeight = -1;
        this.lastWidth = -1;
        AppMethodBeat.o(27432);
    }

    @Override
    public final void onFrame() {
        // Every pulled frame is handed back through consumeFrame. Without PBO this happens in the
        // same call; with PBO it happens one call later, via cachedFrame.
        AppMethodBeat.i(27433);
        if (this.uvOrder == null || this.textures == null) {
            Logger.e("EffectRender", "render resources not initialized");
            AppMethodBeat.o(27433);
            return;
        }
        FrameInfo frameInfo;
        if (this.frameSource != null) {
            frameInfo = this.frameSource.getFrame();
        } else {
            frameInfo = null;
        }
        if (frameInfo == null) {
            Logger.e("EffectRender", "can not pull frame");
            AppMethodBeat.o(27433);
            return;
        }
        final int width = frameInfo.width;
        final int height = frameInfo.height;
        final byte[] data = frameInfo.data;
        boolean pixels = false;
        // A size change frees every size-bound buffer. It also clears faceResourcesReady, so the
        // LUT frame buffer is rebuilt at the new size.
        if (width != this.lastWidth || height != this.lastHeight) {
            Logger.e("EffectRender", String.format(Locale.ENGLISH, "[onRenderFrame] resize (%d,%d)->(%d,%d)", this.lastWidth, this.lastHeight, width, height));
            if (this.frameBufferA != null) {
                this.frameBufferA.release();
            }
            if (this.frameBufferB != null) {
                this.frameBufferB.release();
            }
            if (this.doubleBuffer != null) {
                this.doubleBuffer.release();
            }
            if (this.lutFrameBuffer != null) {
                this.lutFrameBuffer.release();
                this.lutFrameBuffer = null;
                this.faceResourcesReady = false;
            }
            // On failure lastWidth is not updated, so the next frame tries the allocation again.
            this.frameBufferA = createFrameBuffer(width, height);
            this.frameBufferB = createFrameBuffer(width, height);
            if (this.frameBufferA != null && this.frameBufferB != null) {
                if (this.gl30Enabled) {
                    boolean b = true;
                    (this.doubleBuffer = new DoublePixelBuffer()).init(width, height);
                    if (this.doubleBuffer.pixelBuffers[0] == null || !this.doubleBuffer.pixelBuffers[0].inited) {
                        b = false;
                    }
                    else if (this.doubleBuffer.pixelBuffers[1] == null || !this.doubleBuffer.pixelBuffers[1].inited) {
                        b = false;
                    }
                    if (!b) {
                        Logger.e("EffectRender", "DoublePixelBuffer init failed");
                        this.doubleBuffer = null;
                    }
                    // When GL 3.0 is off this branch is skipped, and pboEnabled keeps its last
                    // value, false since setup or teardown.
                    this.pboEnabled = (this.doubleBuffer != null);
                    Logger.e("EffectRender", "use PBO = " + this.pboEnabled);
                }
                // For 640x480 the buffers are: Y 307200 bytes, U and V 76800 each, and RGBA
                // 1228800.
                this.yBytes = new byte[width * height];
                this.uBytes = new byte[width * height / 4];
                this.vBytes = new byte[width * height / 4];
                this.rgbaBytes = new byte[width * height * 4];
                this.firstFrameSkipped = false;
            }
            else {
                Logger.e("EffectRender", "init frameBuffer failed");
                this.doubleBuffer = null;
                // The frame is returned unprocessed so the source gets it back.
                if (this.frameSource != null) {
                    this.frameSource.consumeFrame(frameInfo);
                }
                AppMethodBeat.o(27433);
                return;
            }
            this.lastWidth = width;
            this.lastHeight = height;
        }
        // On a key frame the PBO pipeline restarts: this frame is only queued and is converted on
        // the next call.
        if (frameInfo.keyFrame) {
            this.firstFrameSkipped = false;
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClear(16384);
        this.frameBufferA.bind();
        final YuvRenderFilter yuvFilter = this.yuvFilter;
        final int[] uvOrder = this.uvOrder;
        yuvFilter.beginDraw();
        yuvFilter.setAlpha(1.0f);
        // The plane offsets assume the frame data is planar: Y at 0, U at w*h and V at w*h*5/4.
        // For 640x480 these are 0, 307200 and 384000.
        System.arraycopy(data, 0, this.yBytes, 0, width * height);
        System.arraycopy(data, width * height, this.uBytes, 0, width * height / 4);
        System.arraycopy(data, width * height * 5 / 4, this.vBytes, 0, width * height / 4);
        this.textures = YuvTextureUploader.uploadYuvTextures(this.yBytes, this.uBytes, this.vBytes, width, height, this.textures);
        float[] array;
        float[] array2;
        // Both flags pick a coordinate pair. The {0, 1} set in onSetup gives the flipped texture
        // and flipped vertices; {1, 0} gives the mirrored texture and normal vertices.
        if (uvOrder[0] == 1) {
            if (uvOrder[1] != 0) {
                array = FilterCoordinates.TEXTURE_MIRRORED_FLIPPED;
                array2 = FilterCoordinates.VERTEX_FLIPPED;
            }
            else {
                array = FilterCoordinates.TEXTURE_MIRRORED;
                array2 = FilterCoordinates.VERTEX_NORMAL;
            }
        }
        else if (uvOrder[1] != 0) {
            array = FilterCoordinates.TEXTURE_FLIPPED;
            array2 = FilterCoordinates.VERTEX_FLIPPED;
        }
        else {
            array = FilterCoordinates.TEXTURE_NORMAL;
            array2 = FilterCoordinates.VERTEX_NORMAL;
        }
        yuvFilter.draw(this.textures, array2, array);
        yuvFilter.endDraw();
        this.frameBufferA.unbind();
        int textureId = this.frameBufferA.textureId;
        // A returned id that differs from frameBufferA's texture means an effect produced a new
        // texture, which is then drawn into frameBufferB.
        final int applyFaceBeautify = this.applyFaceBeautify(textureId, frameInfo);
        boolean b2;
        if (applyFaceBeautify != textureId) {
            b2 = true;
        }
        else {
            b2 = false;
        }
        this.frameBufferB.bind();
        Label_0863: {
            // The effect output is drawn into frameBufferB with rgbaFilter. Otherwise
            // frameBufferA's own texture is copied in with a Y flip.
            if (b2) {
                final int[] textures = { applyFaceBeautify };
                this.rgbaFilter.beginDraw();
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(16384);
                this.rgbaFilter.draw(textures, null, null);
                this.rgbaFilter.endDraw();
            }
            else {
                // frameBufferA's drawing resource is created on first use and then kept.
                final FrameBuffer frameBufferA = this.frameBufferA;
                if (frameBufferA.glResource == null) {
                    (frameBufferA.glResource = new GlResource()).init();
                    if (!frameBufferA.glResource.isInitialized()) {
                        frameBufferA.glResource = null;
                        Logger.e("FrameBuffer", "create RgbaRenderFilter failed");
                        // If the resource cannot be created, the copy into frameBufferB is skipped
                        // for this frame.
                        break Label_0863;
                    }
                }
                frameBufferA.glResource.setFlipY(true);
                frameBufferA.glResource.beginDraw();
                frameBufferA.glResource.setAlpha(1.0f);
                GLES20.glActiveTexture(33984);
                GLES20.glBindTexture(3553, frameBufferA.textureId);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(16384);
                final int[] textures2 = { frameBufferA.textureId };
                frameBufferA.glResource.draw(textures2, null, null);
                frameBufferA.glResource.endDraw();
            }
        }
        // The PBO path only starts the read here; the bytes are collected by a later readInto. The
        // direct path fills rgbaBytes at once.
        if (this.pboEnabled) {
            this.doubleBuffer.bindAndReadPixels();
        }
        else {
            final FrameBuffer frameBufferB = this.frameBufferB;
            final byte[] rgbaBytes = this.rgbaBytes;
            // Reads only when rgbaBytes holds width*height*4 bytes; otherwise pixels stays false
            // and "read pixel failed" is logged.
            if (rgbaBytes != null && rgbaBytes.length >= frameBufferB.width * frameBufferB.height * 4) {
                GLES20.glReadPixels(0, 0, frameBufferB.width, frameBufferB.height, 6408, 5121, ByteBuffer.wrap(rgbaBytes));
                pixels = true;
            }
        }
        this.frameBufferB.unbind();
        if (this.pboEnabled) {
            this.doubleBuffer.unbind();
            // Nothing has been read back yet, so the slot is swapped, the frame is kept in
            // cachedFrame and nothing is consumed on this call.
            if (!this.firstFrameSkipped) {
                this.firstFrameSkipped = true;
                this.doubleBuffer.swap();
                this.cachedFrame = frameInfo;
                Logger.info("EffectRender", "skip first frame");
                AppMethodBeat.o(27433);
                return;
            }
            // Reads the slot filled on the previous call, then swaps so the next frame writes into
            // the slot just read.
            pixels = this.doubleBuffer.readInto(this.rgbaBytes);
            this.doubleBuffer.swap();
        }
        // with PBO the pixels read now belong to the previously rendered frame
        FrameInfo cachedFrame;
        // With PBO, rgbaBytes holds the previous frame, so the conversion writes into cachedFrame
        // and the current frame takes its place.
        if (this.cachedFrame != null) {
            cachedFrame = this.cachedFrame;
            this.cachedFrame = frameInfo;
        }
        else {
            if (this.pboEnabled) {
                Logger.e("EffectRender", "can not get mCachedFrameInfo");
            }
            cachedFrame = frameInfo;
        }
        // Conversion happens only when bytes were read and a non-black frame has been seen at
        // least once.
        if (pixels) {
            if (this.needTestBlackFrame) {
                // Once a frame is not black, the flag goes false and the test is never run again
                // until onSetup sets it.
                this.needTestBlackFrame = isBlackFrame(this.rgbaBytes);
                Logger.info("EffectRender", "mNeedTestBlackFrame = " + this.needTestBlackFrame);
            }
            if (!this.needTestBlackFrame) {
                AutoToucherWrapper.bigo_rgbaToYuv420(cachedFrame.data, ByteBuffer.wrap(this.rgbaBytes), width, height, width, 601);
            }
        }
        else {
            Logger.e("EffectRender", "read pixel failed");
        }
        if (this.frameSource != null) {
            this.frameSource.consumeFrame(cachedFrame);
        }
        AppMethodBeat.o(27433);
    }

    /**
     * Checks only R, G and B of each 4-byte pixel, ignoring alpha; a frame whose RGB bytes are all
     * 0 counts as black.
     */
    private static boolean isBlackFrame(final byte[] array) {
        for (int i = 0; i < array.length; i += 4) {
            if (array[i] != 0 || array[i + 1] != 0 || array[i + 2] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null when the frame buffer fails to initialize, so callers test for null.
     */
    private static FrameBuffer createFrameBuffer(final int n, final int n2) {
        AppMethodBeat.i(27434);
        final FrameBuffer frameBuffer = new FrameBuffer();
        frameBuffer.init(n, n2);
        if (frameBuffer.initialized) {
            AppMethodBeat.o(27434);
            return frameBuffer;
        }
        AppMethodBeat.o(27434);
        return null;
    }

    /**
     * Returns the texture id that onFrame should draw next. That is the input id n when no LUT
     * pass runs, or the LUT frame buffer's texture when one does. Finally, an available effectCore
     * replaces the result with its getVersion value.
     */
    private int applyFaceBeautify(int n, final FrameInfo frameInfo) {
        AppMethodBeat.i(27435);
        try {
            if (this.isReady()) {
                if (!this.faceResourcesReady) {
                    final int width = frameInfo.width;
                    final int height = frameInfo.height;
                    Logger.info("EffectRender", "createFaceBeautifyResource");
                    if (this.faceBeautifyFilter == null) {
                        this.faceBeautifyFilter = new LutEffect();
                        final LutEffect faceBeautifyFilter = this.faceBeautifyFilter;
                        if (faceBeautifyFilter.filter == null) {
                            (faceBeautifyFilter.filter = new LutFilter()).init();
                        }
                        if (!faceBeautifyFilter.filter.isInitialized()) {
                            this.faceBeautifyFilter = null;
                        }
                    }
                    // The LUT texture is made once from lutBitmap, then kept until teardown.
                    if (this.lutTexture == 0 && this.lutBitmap != null) {
                        Logger.info("EffectRender", "loadLutTexture");
                        Bitmap lutBitmap;
                        if (this.lutBitmap != null) {
                            lutBitmap = this.lutBitmap;
                        }
                        else {
                            lutBitmap = null;
                        }
                        if (lutBitmap != null) {
                            final int[] array = new int[1];
                            GLES20.glGenTextures(1, array, 0);
                            GLES20.glBindTexture(3553, array[0]);
                            // Linear filtering in both directions, with clamp-to-edge wrapping on
                            // both axes.
                            GLES20.glTexParameterf(3553, 10240, 9729.0f);
                            GLES20.glTexParameterf(3553, 10241, 9729.0f);
                            GLES20.glTexParameterf(3553, 10242, 33071.0f);
                            GLES20.glTexParameterf(3553, 10243, 33071.0f);
                            GLUtils.texImage2D(3553, 0, lutBitmap, 0);
                            this.lutTexture = array[0];
                        }
                    }
                    if (this.lutFrameBuffer == null) {
                        // Sized from the frame that needs it; a size change in onFrame releases
                        // it so it is created again here.
                        this.lutFrameBuffer = createFrameBuffer(width, height);
                    }
                    // If any of the three pieces is missing, the flag stays false and creation is
                    // tried again on the next ready frame.
                    this.faceResourcesReady = (this.faceBeautifyFilter != null && this.lutTexture > 0 && this.lutFrameBuffer != null);
                }
                if (this.faceResourcesReady) {
                    final LutEffect faceBeautifyFilter = this.faceBeautifyFilter;
                    // For example, strength 75 gives intensity 0.75.
                    final float intensity = this.strength / 100.0f;
                    if (faceBeautifyFilter.filter != null) {
                        faceBeautifyFilter.filter.intensity = intensity;
                    }
                    Logger.info("test", "[EffectRender] process lut effect. strength = " + this.strength);
                    final LutEffect faceBeautifyFilter2 = this.faceBeautifyFilter;
                    final int lutTexture = this.lutTexture;
                    final int fboId = this.lutFrameBuffer.fboId;
                    final int textureId = this.lutFrameBuffer.textureId;
                    if (faceBeautifyFilter2.filter != null) {
                        // render into the LUT frame buffer, then restore the previous binding
                        final int[] previousFbo = new int[1];
                        // The current framebuffer binding is saved so that it can be restored
                        // after drawing into the LUT frame buffer.
                        GLES20.glGetIntegerv(36006, previousFbo, 0);
                        GLES20.glBindFramebuffer(36160, fboId);
                        GLES20.glFramebufferTexture2D(36160, 36064, 3553, textureId, 0);
                        faceBeautifyFilter2.filter.beginDraw();
                        final int[] inputs = { n, lutTexture };
                        faceBeautifyFilter2.filter.draw(inputs, null, null);
                        faceBeautifyFilter2.filter.endDraw();
                        GLES20.glBindFramebuffer(36160, previousFbo[0]);
                        n = textureId;
                    }
                }
            }
            // Reads effectCore under the same lock that checkEffectReady uses.
            synchronized (this.lock) {
                if (this.effectCore != null && this.effectCore.isAvailable()) {
                    n = this.effectCore.getVersion();
                }
            }
        }
        catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            // If a native call cannot be linked, the trace is printed and n is returned as it
            // stood at that point.
            unsatisfiedLinkError.printStackTrace();
        }
        AppMethodBeat.o(27435);
        return n;
    }

    /**
     * False when no effectCore is set; otherwise it reports whether effectCore is available.
     */
    boolean checkEffectReady() {
        AppMethodBeat.i(27436);
        synchronized (this.lock) {
            if (this.effectCore != null) {
                final boolean available = this.effectCore.isAvailable();
                AppMethodBeat.o(27436);
                return available;
            }
        }
        AppMethodBeat.o(27436);
        return false;
    }

    /**
     * A frame from getFrame may be null, in which case onFrame skips the call.
     */
    public interface FrameSource
    {
        FrameInfo getFrame();

        void consumeFrame(final FrameInfo frame);
    }
}
