/*
 * Double-buffers GPU pixel readback so that each frame's pixels are fetched one call later than
 * they were requested. bindAndReadPixels starts a read of the bound framebuffer into the slot at
 * index, and unbind ends it. swap then marks that slot pending and flips index to the other slot.
 * readInto copies out the slot that index does not point at, and only while it is pending. All
 * four calls share one lock, and a caller runs them in the order bind, unbind, readInto, swap, one
 * frame apart.
 */
package com.ralbevan.mobile.videosdk;

import android.opengl.GLES30;
import android.os.SystemClock;

import com.ralbevan.mobile.util.Logger;
import com.ralbevan.mobile.util.PixelBufferUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.locks.ReentrantLock;

public final class DoublePixelBuffer {

    /**
     * Two slots that stay null until init and again after release; index chooses the slot being
     * written.
     */
    PixelBuffer[] pixelBuffers;

    /**
     * Set by swap on the slot just filled and cleared by readInto, so each filled slot is handed
     * out at most once.
     */
    private boolean[] pending;

    /**
     * Either 0 or 1, naming the slot the next bindAndReadPixels writes into; readInto always works
     * on the other slot.
     */
    private int index;

    /**
     * Guards index, pending and the mapped flags across bind, unbind, swap and readInto.
     */
    private ReentrantLock lock;

    public DoublePixelBuffer() {
        AppMethodBeat.i(27422);
        this.pixelBuffers = new PixelBuffer[2];
        this.pending = new boolean[2];
        this.index = 0;
        this.lock = new ReentrantLock();
        AppMethodBeat.o(27422);
    }

    /**
     * Both slots get the same size, but success is not checked here; callers look at each
     * PixelBuffer's inited flag afterwards.
     */
    public final void init(int width, int height) {
        AppMethodBeat.i(27423);
        this.pixelBuffers[0] = new PixelBuffer();
        this.pixelBuffers[1] = new PixelBuffer();
        this.pixelBuffers[0].allocate(width, height);
        this.pixelBuffers[1].allocate(width, height);
        AppMethodBeat.o(27423);
    }

    public final void release() {
        AppMethodBeat.i(27424);
        if (this.pixelBuffers[0] != null) {
            this.pixelBuffers[0].release();
            this.pixelBuffers[0] = null;
        }
        if (this.pixelBuffers[1] != null) {
            this.pixelBuffers[1].release();
            this.pixelBuffers[1] = null;
        }
        // With both flags false, a later init starts with no slot waiting for readInto.
        this.pending[1] = false;
        this.pending[0] = false;
        AppMethodBeat.o(27424);
    }

    /**
     * Returns true only when the current slot is inited and not already mapped. mapped stays true
     * until unbind, so calling this twice without unbind logs an error and returns false.
     */
    public final boolean bindAndReadPixels() {
        AppMethodBeat.i(27425);
        this.lock.lock();
        boolean b = false;
        try {
            if (this.pixelBuffers[this.index] == null) {
                return false;
            }
            PixelBuffer pixelBuffer = this.pixelBuffers[this.index];
            if (!pixelBuffer.inited) {
                Logger.e("PixelBuffer", "not init");
            } else if (pixelBuffer.mapped) {
                Logger.e("PixelBuffer", "already binded. can not bind again");
            } else {
                // Binding to the pixel-pack target (35051) makes the next read write into this
                // buffer instead of into client memory.
                GLES30.glBindBuffer(35051, pixelBuffer.bufferId);
                // rowStride is in bytes, so dividing by 4 gives the row width in RGBA pixels: 2560
                // bytes becomes 640 pixels.
                PixelBufferUtil.readPixels(0, 0, pixelBuffer.rowStride / 4, pixelBuffer.height, 6408, 5121);
                pixelBuffer.mapped = true;
                b = true;
            }
            return b;
        } finally {
            this.lock.unlock();
            AppMethodBeat.o(27425);
        }
    }

    /**
     * Succeeds only after a successful bindAndReadPixels on the same slot. Clearing mapped lets
     * the slot be bound again on a later frame.
     */
    public final boolean unbind() {
        AppMethodBeat.i(27426);
        this.lock.lock();
        boolean b = false;
        try {
            if (this.pixelBuffers[this.index] == null) {
                return false;
            }
            PixelBuffer pixelBuffer = this.pixelBuffers[this.index];
            if (!pixelBuffer.inited || !pixelBuffer.mapped) {
                Logger.e("PixelBuffer", "invalid status");
            } else {
                GLES30.glBindBuffer(35051, 0);
                pixelBuffer.mapped = false;
                b = true;
            }
            return b;
        } finally {
            this.lock.unlock();
            AppMethodBeat.o(27426);
        }
    }

    /**
     * If the current slot is null, the call logs and neither pending nor index changes.
     */
    public final void swap() {
        AppMethodBeat.i(27427);
        this.lock.lock();
        try {
            if (this.pixelBuffers[this.index] == null) {
                Logger.e("DoublePixelBuffer", "PixelBuffer unavailable");
                return;
            }
            this.pending[this.index] = true;
            this.index = ((this.index != 0) ? 0 : 1);
        } finally {
            this.lock.unlock();
            AppMethodBeat.o(27427);
        }
    }

    /**
     * Returns true only if the slot not being written is pending and its readPixels call succeeds.
     * pending is cleared before the array is checked, so a null or short array still uses up that
     * slot's turn and returns false.
     */
    public final boolean readInto(byte[] array) {
        AppMethodBeat.i(27428);
        this.lock.lock();
        try {
            // The slot opposite index: index 0 gives slot 1, and index 1 gives slot 0.
            final int n = (this.index + 1) % 2;
            if (this.pixelBuffers[n] == null) {
                Logger.e("DoublePixelBuffer", "PixelBuffer unavailable");
                return false;
            }
            if (this.pending[n]) {
                this.pending[n] = false;
                final PixelBuffer pixelBuffer = this.pixelBuffers[n];
                boolean b = false;
                if (array == null || array.length < pixelBuffer.bufferSize) {
                    return b;
                }
                // -1 means no read mode has been chosen yet. currentBuffer, flags, fences and ids
                // are static, so every DoublePixelBuffer shares the choice.
                if (-1 == PixelBuffer.currentBuffer) {
                    if (PixelBuffer.glesV3Supported) {
                        // time each read mode a few times, then stick with the faster one
                        for (int i = 0; i < 2; ++i) {
                            // Mode 0 serves the first 10 pending reads and mode 1 the next 10,
                            // each call returning straight away. Only the 21st call compares the
                            // two modes, and fences holds only the most recent duration of each.
                            if (!PixelBuffer.flags[i]) {
                                final long elapsedRealtime = SystemClock.elapsedRealtime();
                                final boolean pixels = pixelBuffer.readPixels(array, i);
                                PixelBuffer.fences[i] = SystemClock.elapsedRealtime() - elapsedRealtime;
                                final int[] ids = PixelBuffer.ids;
                                final int n2 = i;
                                ++ids[n2];
                                if (PixelBuffer.ids[n2] >= 10) {
                                    PixelBuffer.flags[n2] = true;
                                }
                                return pixels;
                            }
                        }
                        // On equal times, mode 1 is chosen.
                        if (PixelBuffer.fences[0] < PixelBuffer.fences[1]) {
                            PixelBuffer.currentBuffer = 0;
                        }
                        else {
                            PixelBuffer.currentBuffer = 1;
                        }
                    }
                    else {
                        // Without GLES 3 support, mode 0 is fixed and no timing is done.
                        PixelBuffer.currentBuffer = 0;
                    }
                }
                b = pixelBuffer.readPixels(array, PixelBuffer.currentBuffer);
                return b;
            }
            Logger.d("DoublePixelBuffer", "PixelBuffer[" + n + "] already read");
            return false;
        }
        finally {
            this.lock.unlock();
            AppMethodBeat.o(27428);
        }
    }
}
