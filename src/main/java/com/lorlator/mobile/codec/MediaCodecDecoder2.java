/*
 * Wraps one Android MediaCodec hardware video decoder for AVC or HEVC. Compressed frames come in
 * through a CodecProxy, and decoded ByteBuffer output goes back to the proxy for YUV420P
 * conversion. The expected call order is request to claim the process-wide hardware slot, then
 * open, then repeated putFrame and getFrame calls, then flush or close, and finally release.
 * putFrame records each frame's seq, pts, key flag and size in frameInfoList and encodes the seq
 * into the presentation time, so getFrame can match each output back to its input. When size or
 * the flag bits signal a stream change, putFrame drains with end-of-stream, flushes and may
 * recreate the codec; curFrameLastPreOPt remembers that work so a retried frame does not repeat
 * it.
 */
package com.lorlator.mobile.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorlator.mobile.hardware.HardwarePreemption;
import com.lorlator.mobile.localplayer.LocalPlayerLogger;
import com.lorlator.mobile.util.MediaLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The codec and its bookkeeping are guarded by decodeLock, the codec list by configLock, and the
 * shared hardware claim by the static decodeGlobalLock.
 */
@TargetApi(16)
public class MediaCodecDecoder2 {
    /**
     * These values match the preOpt levels that putFrame computes, where it uses the literals. A
     * larger level includes all the work of a smaller one, and putFrame relies on that ordering
     * when it compares levels with plain less-than.
     */
    static final int PRE_PUTFRAME_OPT_NONE = 0;
    static final int PRE_PUTFRAME_OPT_RESET = 2;
    static final int PRE_PUTFRAME_OPT_SEND_EOS = 1;
    /**
     * putFrame and getFrame return -21 when there is no codec or the codec threw
     * IllegalStateException. putFrame returns -20 when no input buffer is free right now, so the
     * caller can offer the same frame again.
     */
    static final int S_DECODE_ERR_FATAL = -21;
    static final int S_DECODE_ERR_SHOULD_TRY_LATER = -20;
    /**
     * Static and shared by every instance, so request and release on different decoders read and
     * change the HardwarePreemption flag one at a time.
     */
    static Object decodeGlobalLock;
    /**
     * Holds one entry per input frame that has been queued but not yet matched to an output.
     * Entries are removed as getFrame matches outputs and are cleared on every flush. The list
     * only exists after a successful open.
     */
    ArrayList<FrameInfo> frameInfoList;
    /**
     * Holds the last strictly positive size that putFrame saw. Both are -1 after open, so the
     * first sized frame is recorded without triggering a drain.
     */
    int lastWidth;
    int lastHeight;
    /**
     * True only while this instance holds the claim taken in request. release clears it.
     */
    private boolean mIsPreempted;
    /**
     * Copies the output-format values taken at the last format change. fixDecodeFrameSize may
     * later narrow cropRight and cropBottom here, and those narrowed values persist until the next
     * format change.
     */
    private DecodedFormatValues mBufferedFormatValues;
    String mDecoderName;
    String mDecoderTypeName;
    CodecProxy mProxy;
    /**
     * Read and written only under configLock. open copies the reference once, so a later setConfig
     * affects only the next open.
     */
    HardwareCodecConfig.CodecEntry[] mConfig;
    String mType;
    MediaCodec decoder;
    ByteBuffer[] decodeInputBuffers;
    ByteBuffer[] decodeOutputBuffers;
    MediaFormat outputFormat;
    /**
     * Guards the codec, the buffer arrays, frameInfoList and the end-of-stream state. It is also
     * the monitor for the wait in WaitForLastFrames and the notifyAll in getFrame. Holding it is
     * reentrant, so the safe* helpers can be called from blocks that already hold it.
     */
    Object decodeLock;
    Object configLock;
    /**
     * Set to 0 once an end-of-stream buffer is queued. It returns to 1 when getFrame sees the
     * end-of-stream flag, or when putFrame flushes after its wait.
     */
    int gotAllLastFrames;
    /**
     * Computed from the inclusive crop rectangle of the last output format, and -1 until the first
     * format change.
     */
    int decodedWidth;
    int decodedHeight;
    /**
     * Hold the seq and pts of the most recent output frame as chosen by updateOutputFrameInfo.
     * They are 0 when no record matched, and getFrame's jump path sets decodeSeq to anchorSeq.
     */
    long decodeSeq;
    long decodePts;
    /**
     * Hold the absolute width and height the caller passed with the matched input frame.
     * fixDecodeFrameSize compares them with the decoded crop size.
     */
    int frameWidthCaclByCaller;
    int frameHeightCaclByCaller;
    /**
     * Holds the seq of the frame whose change triggered the last end-of-stream. getFrame reports
     * it once through the jumpNext path.
     */
    int anchorSeq;
    boolean jumpNext;
    /**
     * Each of these flags is set in open from one bit of the proxy's decoder configuration value,
     * and they decide which preOpt level putFrame computes.
     */
    boolean isReorderHack;
    boolean needResetIfSizeChange;
    boolean needSendEofIfRefNumChange;
    boolean needResetIfRefNumChange;
    boolean needSendEofIfSpsChange;
    boolean needResetIfSpsChange;
    boolean needSendEofIfPpsChange;
    boolean needResetIfPpsChange;
    /**
     * Holds the strongest preOpt level already carried out for the frame currently being put, and
     * drops to 0 once a frame is queued. It starts at 2 in the constructor and in open, so the
     * first frame after open never drains or resets.
     */
    int curFrameLastPreOPt;
    /**
     * Reused by every dequeueOutputBuffer call, so its fields describe only the latest output
     * buffer.
     */
    MediaCodec.BufferInfo decodeInfo;
    /**
     * When the decoder type is "localplayer", logs go to LocalPlayerLogger, and otherwise to
     * MediaLog. The debug logs gated by isEnabled() may go to both.
     */
    final boolean mLocalPlayerLog;

    static {
        // Every method pairs AppMethodBeat.i with AppMethodBeat.o on the same id. Each early
        // return and each catch-and-rethrow below repeats the o call so that no exit path skips
        // it.
        AppMethodBeat.i(32514);
        decodeGlobalLock = new Object();
        AppMethodBeat.o(32514);
    }

    /**
     * A stop that throws IllegalStateException is only logged, and release still runs. Any other
     * throwable propagates without releasing the codec. The caller must make sure decoder is
     * non-null.
     */
    private void safeStopAndRelease() {
        AppMethodBeat.i(32499);
        synchronized (decodeLock) {
            try {
                try {
                    decoder.stop();
                } catch (IllegalStateException e) {
                    if (mLocalPlayerLog) {
                        LocalPlayerLogger.error("yy-videodecoder", "stop crash");
                    } else {
                        MediaLog.e("yy-videodecoder", "stop crash");
                    }
                    e.printStackTrace();
                }
                // decoder is set to null after release, so isDecoderValid, putFrame and getFrame
                // then see no codec and return their no-codec codes.
                decoder.release();
                decoder = null;
            } catch (Throwable th) {
                AppMethodBeat.o(32499);
                throw th;
            }
        }
        if (mLocalPlayerLog) {
            LocalPlayerLogger.info("yy-videodecoder", "safeStopAndRelease");
            AppMethodBeat.o(32499);
            return;
        }
        MediaLog.i("yy-videodecoder", "safeStopAndRelease");
        AppMethodBeat.o(32499);
    }

    /**
     * Flushes the codec but keeps it. A flush that throws IllegalStateException is logged and
     * swallowed, so callers carry on as if the flush worked.
     */
    private void safeFlush() {
        AppMethodBeat.i(32500);
        synchronized (decodeLock) {
            try {
                try {
                    decoder.flush();
                } catch (IllegalStateException e) {
                    if (mLocalPlayerLog) {
                        LocalPlayerLogger.error("yy-videodecoder", "flush crash");
                    } else {
                        MediaLog.e("yy-videodecoder", "flush crash");
                    }
                    e.printStackTrace();
                }
            } catch (Throwable th) {
                AppMethodBeat.o(32500);
                throw th;
            }
        }
        AppMethodBeat.o(32500);
    }


    /**
     * Records one input frame. updateOutputFrameInfo matches it to decoder output through seq,
     * which putFrame also encodes into the presentation time.
     */
    static final class FrameInfo {
        boolean keyFrame;
        long pts;
        long seq;
        int width;
        int height;

        /**
         * putFrame passes the width and height as absolute values, so negative sizes from the
         * caller are stored positive.
         */
        public FrameInfo(long seq, long pts, boolean keyFrame, int w, int h) {
            this.seq = seq;
            this.pts = pts;
            this.keyFrame = keyFrame;
            this.width = w;
            this.height = h;
        }
    }

    /**
     * The crop bounds are inclusive, as the +1 in getFrame's width and height shows. frameWidth
     * and frameHeight are the format's full width and height.
     */
    static final class DecodedFormatValues {
        int cropLeft;
        int cropRight;
        int cropTop;
        int cropBottom;
        int stride;
        int sliceHeight;
        int colorFormat;
        int frameWidth;
        int frameHeight;
    }

    /**
     * Builds the object without a codec, so open must succeed before putFrame or getFrame can do
     * any work. The logging target is fixed here from decoderType and never changes.
     */
    public MediaCodecDecoder2(CodecProxy proxy, HardwareCodecConfig.CodecEntry[] cfg, String decoderType) {
        AppMethodBeat.i(32501);
        this.decoder = null;
        this.decodeInputBuffers = null;
        this.decodeOutputBuffers = null;
        this.outputFormat = null;
        this.decodeLock = new Object();
        this.configLock = new Object();
        this.gotAllLastFrames = 1;
        this.decodedWidth = -1;
        this.decodedHeight = -1;
        this.decodeSeq = 0;
        this.decodePts = 0;
        this.frameWidthCaclByCaller = 0;
        this.frameHeightCaclByCaller = 0;
        this.lastWidth = -1;
        this.lastHeight = -1;
        this.anchorSeq = -1;
        this.jumpNext = false;
        this.isReorderHack = false;
        this.needResetIfSizeChange = false;
        this.needSendEofIfRefNumChange = false;
        this.needResetIfRefNumChange = false;
        this.needSendEofIfSpsChange = false;
        this.needResetIfSpsChange = false;
        this.needSendEofIfPpsChange = false;
        this.needResetIfPpsChange = false;
        this.curFrameLastPreOPt = 2;
        this.mIsPreempted = false;
        this.mProxy = null;
        this.mConfig = null;
        this.mDecoderName = null;
        this.mType = null;
        this.mDecoderTypeName = null;
        this.decodeInfo = new MediaCodec.BufferInfo();
        // One DecodedFormatValues instance is reused for the object's whole life, and getFrame
        // overwrites its fields on each format change.
        this.mBufferedFormatValues = new DecodedFormatValues();
        this.mProxy = proxy;
        this.mConfig = cfg;
        this.mDecoderTypeName = decoderType;
        this.mLocalPlayerLog = "localplayer".equals(this.mDecoderTypeName);
        AppMethodBeat.o(32501);
    }

    /**
     * Only swaps the reference under configLock. A codec that is already open keeps its name until
     * the next open.
     */
    public void setConfig(HardwareCodecConfig.CodecEntry[] cfg) {
        synchronized (this.configLock) {
            this.mConfig = cfg;
        }
    }

    /**
     * Returns 0 when the codec is created, configured and started. It returns -1 for an empty
     * config, an unknown codecId, no matching MIME entry, or a failure to start. State is reset
     * before any check, so even a failed open clears the size and end-of-stream tracking.
     */
    public int open(int codecId) {
        AppMethodBeat.i(32502);
        HardwareCodecConfig.CodecEntry[] codecs;
        // The config is read under configLock, and that lock is released before decodeLock is
        // taken, so the two locks never nest here.
        synchronized (this.configLock) {
            codecs = this.mConfig;
        }
        synchronized (this.decodeLock) {
            try {
                this.jumpNext = false;
                this.gotAllLastFrames = 1;
                this.lastWidth = -1;
                this.lastHeight = -1;
                // Both a null array and an empty one return -1 before the codec flags or the type
                // are touched.
                if (codecs == null||codecs.length == 0) {
                    if (this.mLocalPlayerLog) {
                        LocalPlayerLogger.error("yy-videodecoder", this.mDecoderTypeName + " mConfig is null!");
                    } else {
                        MediaLog.e("yy-videodecoder", this.mDecoderTypeName + " mConfig is null!");
                    }
                    AppMethodBeat.o(32502);
                    return -1;
                }
                // Each flag comes from one bit of the proxy's value, which is read again for every
                // flag. For example, a value of 256|8192 sets only needResetIfSizeChange and
                // needResetIfRefNumChange.
                this.isReorderHack = (this.mProxy.getHWDecoderCfg()& 128) != 0;
                this.needResetIfSizeChange = (this.mProxy.getHWDecoderCfg() & 256) != 0;
                this.needSendEofIfRefNumChange = (this.mProxy.getHWDecoderCfg() & 4096) != 0;
                this.needResetIfRefNumChange = (this.mProxy.getHWDecoderCfg() & 8192) != 0;
                this.needSendEofIfSpsChange = (this.mProxy.getHWDecoderCfg() & 16384) != 0;
                this.needResetIfSpsChange = (this.mProxy.getHWDecoderCfg() & 32768) != 0;
                this.needSendEofIfPpsChange = (this.mProxy.getHWDecoderCfg() & 268435456) != 0;
                this.needResetIfPpsChange = (this.mProxy.getHWDecoderCfg() & 536870912) != 0;
                this.curFrameLastPreOPt = 2;
                // Codec id 2 selects "video/avc" and id 5 selects "video/hevc". Any other id
                // returns -1, after the flags above have already been set.
                if (codecId ==2) {
                    this.mType = "video/avc";
                } else if (codecId == 5) {
                    this.mType = "video/hevc";
                } else {
                    AppMethodBeat.o(32502);
                    return -1;
                }
                // The loop has no break, so when several entries share the MIME type, the last one
                // wins. mDecoderName is assigned only on a match, so with no match it keeps its
                // earlier value.
                for (int i = 0; i < codecs.length; i++) {
                    if (codecs[i].mimeType.equals(this.mType)) {
                        this.mDecoderName = codecs[i].decoderName;
                    }
                }
                if (this.mLocalPlayerLog) {
                    LocalPlayerLogger.info("yy-videodecoder", "hardware decoder name " + this.mDecoderName);
                } else {
                    MediaLog.i("yy-videodecoder", "hardware decoder name " + this.mDecoderName);
                }
                if (this.mDecoderName == null) {
                    AppMethodBeat.o(32502);
                    return -1;
                }
                try {
                    this.decoder = MediaCodec.createByCodecName(this.mDecoderName);
                    // The codec is configured at 1280x720 and 24 fps with no output surface, so
                    // decoded frames land in ByteBuffers. getFrame takes the real crop and stride
                    // from the output-format change.
                    MediaFormat createVideoFormat = MediaFormat.createVideoFormat(this.mType, 1280, 720);
                    createVideoFormat.setInteger("frame-rate", 24);
                    this.decoder.configure(createVideoFormat, null, null, 0);
                    this.decoder.start();
                } catch (Exception e) {
                    if (this.mLocalPlayerLog) {
                        LocalPlayerLogger.infoWithThrowable("yy-videodecoder", "failed to start hardware decoder: " + this.mDecoderName + " message: " + e.getMessage(), e);
                    } else {
                        MediaLog.errorWithThrowable("yy-videodecoder", "failed to start hardware decoder: " + this.mDecoderName + " message: " + e.getMessage(), e);
                    }
                    // createByCodecName may succeed and configure or start then throw. The partly
                    // built codec is released and nulled so no half-started instance stays behind.
                    if (this.decoder != null) {
                        this.decoder.release();
                        this.decoder = null;
                    }
                    AppMethodBeat.o(32502);
                    return -1;
                }
                // The buffer arrays must be fetched after start. getFrame refreshes the output
                // array when the codec reports a buffers change.
                this.decodeInputBuffers = this.decoder.getInputBuffers();
                this.decodeOutputBuffers = this.decoder.getOutputBuffers();
                // frameInfoList is created only here, so flush, putFrame and getFrame depend on an
                // earlier successful open before they touch it.
                this.frameInfoList = new ArrayList<>(13);
                if (this.mLocalPlayerLog) {
                    LocalPlayerLogger.info("yy-videodecoder", this.mDecoderTypeName + " open hardware decoder succeed! this:" + this);
                } else {
                    MediaLog.i("yy-videodecoder", this.mDecoderTypeName + " open hardware decoder succeed! this:" + this);
                }
                AppMethodBeat.o(32502);
                return 0;
            } catch (Throwable th) {
                AppMethodBeat.o(32502);
                throw th;
            }
        }
    }

    /**
     * Returns false before open, after close, after a failed reset in putFrame, and after getFrame
     * hits IllegalStateException.
     */
    public boolean isDecoderValid() {
        boolean valid;
        synchronized (this.decodeLock) {
            valid = this.decoder != null;
        }
        return valid;
    }

    /**
     * Flushes and then stops and releases the codec under decodeLock. It does not give up the
     * preemption claim, which only release() does.
     */
    public void close() {
        AppMethodBeat.i(32503);
        synchronized (this.decodeLock) {
            try {
                if (this.decoder != null) {
                    safeFlush();
                    safeStopAndRelease();
                }
            } catch (Throwable th) {
                AppMethodBeat.o(32503);
                throw th;
            }
        }
        if (this.mLocalPlayerLog) {
            LocalPlayerLogger.info("yy-videodecoder", "close hardware decoder name " + this.mDecoderName + " by " + this.mDecoderTypeName + " " + this);
        } else {
            MediaLog.i("yy-videodecoder", "close hardware decoder name " + this.mDecoderName + " by " + this.mDecoderTypeName + " " + this);
        }
        // The name and type are cleared outside the lock, so the next open must look them up again
        // from the config.
        this.mDecoderName = null;
        this.mType = null;
        AppMethodBeat.o(32503);
    }

    /**
     * Returns 0 and sets both the global flag and mIsPreempted only when no claim exists anywhere.
     * It returns -1 when this instance already holds the claim, and also when another holder set
     * the global flag.
     */
    public int request() {
        AppMethodBeat.i(32504);
        synchronized (decodeGlobalLock) {
            try {
                // If the global flag is set and this instance holds no claim, control skips to the
                // failure branch below. If this instance already holds the claim, the inner check
                // refuses a second request.
                if (!HardwarePreemption.isPreempted() || this.mIsPreempted) {
                    if (this.mIsPreempted) {
                        if (this.mLocalPlayerLog) {
                            LocalPlayerLogger.error("yy-videodecoder", this.mDecoderTypeName + " last time no release!! request failed!");
                        } else {
                            MediaLog.e("yy-videodecoder", this.mDecoderTypeName + " last time no release!! request failed!");
                        }
                        AppMethodBeat.o(32504);
                        return -1;
                    }
                    HardwarePreemption.setPreempted(true);
                    this.mIsPreempted = true;
                    if (this.mLocalPlayerLog) {
                        LocalPlayerLogger.info("yy-videodecoder", this.mDecoderTypeName + " request hardware decoder succeed! this:" + this);
                    } else {
                        MediaLog.i("yy-videodecoder", this.mDecoderTypeName + " request hardware decoder succeed! this:" + this);
                    }
                    AppMethodBeat.o(32504);
                    return 0;
                }
                if (this.mLocalPlayerLog) {
                    LocalPlayerLogger.error("yy-videodecoder", this.mDecoderTypeName + " request hardware decoder failed! this:" + this);
                } else {
                    MediaLog.e("yy-videodecoder", this.mDecoderTypeName + " request hardware decoder failed! this:" + this);
                }
                AppMethodBeat.o(32504);
                return -1;
            } catch (Throwable th) {
                AppMethodBeat.o(32504);
                throw th;
            }
        }
    }

    /**
     * Clears the global flag only when this instance holds the claim, so a release after a failed
     * request leaves another holder's claim in place.
     */
    public void release() {
        AppMethodBeat.i(32505);
        synchronized (decodeGlobalLock) {
            try {
                if (this.mIsPreempted) {
                    HardwarePreemption.setPreempted(false);
                    this.mIsPreempted = false;
                    if (this.mLocalPlayerLog) {
                        LocalPlayerLogger.info("yy-videodecoder", this.mDecoderTypeName + " release hardware decoder preemption this:" + this);
                    } else {
                        MediaLog.i("yy-videodecoder", this.mDecoderTypeName + " release hardware decoder preemption this:" + this);
                    }
                } else if (this.mLocalPlayerLog) {
                    LocalPlayerLogger.error("yy-videodecoder", this.mDecoderTypeName + " release hardware decoder error!!! it requests failed before. this:" + this);
                } else {
                    MediaLog.e("yy-videodecoder", this.mDecoderTypeName + " release hardware decoder error!!! it requests failed before. this:" + this);
                }
            } finally {
                AppMethodBeat.o(32505);
            }
        }
    }

    /**
     * Clears the records together with the flush, because outputs for the flushed inputs never
     * arrive and updateOutputFrameInfo would otherwise match stale entries. Logging happens even
     * when there is no codec.
     */
    public void flush() {
        AppMethodBeat.i(32506);
        synchronized (this.decodeLock) {
            try {
                if (this.decoder != null) {
                    safeFlush();
                    this.frameInfoList.clear();
                }
            } catch (Throwable th) {
                AppMethodBeat.o(32506);
                throw th;
            }
        }
        if (this.mLocalPlayerLog) {
            LocalPlayerLogger.info("yy-videodecoder", "flush hardware decoder name " + this.mDecoderName + " by " + this.mDecoderTypeName);
            AppMethodBeat.o(32506);
            return;
        }
        MediaLog.i("yy-videodecoder", "flush hardware decoder name " + this.mDecoderName + " by " + this.mDecoderTypeName);
        AppMethodBeat.o(32506);
    }

    /**
     * Returns the input buffer index that carried the end-of-stream, or -1 when there is no codec
     * or no free buffer. In the -1 case no state changes.
     */
    private int PutEOS(int seq) {
        AppMethodBeat.i(32507);
        synchronized (this.decodeLock) {
            try {
                int decodeInputBufferIndex = -1;
                if (this.decoder != null) {
                    // A timeout of 0 means the call never blocks, and a negative index means no
                    // input buffer is free right now.
                    decodeInputBufferIndex = this.decoder.dequeueInputBuffer(0);
                    if (decodeInputBufferIndex >= 0) {
                        this.decodeInputBuffers[decodeInputBufferIndex].clear();
                        // Queues a zero-length buffer with flag 4 (BUFFER_FLAG_END_OF_STREAM),
                        // which asks the codec to emit all frames it still holds.
                        this.decoder.queueInputBuffer(decodeInputBufferIndex, 0, 0, 0, 4);
                        // gotAllLastFrames stays 0 until getFrame sees the end-of-stream flag.
                        // anchorSeq records which frame caused the drain.
                        this.gotAllLastFrames = 0;
                        this.anchorSeq = seq;
                    } else if (this.mLocalPlayerLog) {
                        LocalPlayerLogger.debug("yy-videodecoder", "get media decoder input buffer failed!");
                    } else {
                        MediaLog.d("yy-videodecoder", "get media decoder input buffer failed!");
                    }
                } else if (this.mLocalPlayerLog) {
                    LocalPlayerLogger.debug("yy-videodecoder", "no media decoder instance!");
                } else {
                    MediaLog.d("yy-videodecoder", "no media decoder instance!");
                }
                return decodeInputBufferIndex;
            } finally {
                AppMethodBeat.o(32507);
            }
        }
    }

    /**
     * Always returns 0. It waits at most once, for up to 100 ms, and only if an end-of-stream is
     * pending, so it can return before the last frames have come out.
     */
    private int WaitForLastFrames() {
        AppMethodBeat.i(32508);
        synchronized (this.decodeLock) {
            try {
                if (this.gotAllLastFrames == 0) {
                    try {
                        // wait releases decodeLock, so a getFrame call made meanwhile can take the
                        // lock, see the end-of-stream flag and call notifyAll to end the wait
                        // early.
                        this.decodeLock.wait(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                AppMethodBeat.o(32508);
                throw th;
            }
        }
        AppMethodBeat.o(32508);
        return 0;
    }

    /**
     * Returns the input buffer index (0 or more) once the frame is queued. It returns -20 when no
     * buffer is free, or when an end-of-stream could not be queued and the codec exists. It
     * returns -21 when there is no codec or the codec throws. Before queuing, any drain, flush or
     * reset that the change checks require is done first.
     */
    public int putFrame(int bufferType, long pts, int seq, int width, int height, int flags) {
        int preOPt;
        AppMethodBeat.i(32509);
        // Saved so that a failed end-of-stream can undo the size update below, which makes the
        // same change be detected again when the caller retries.
        int lastWidth2 = this.lastWidth;
        int lastHeight2 = this.lastHeight;
        // 0: nothing to do, 1: send EOS before this frame, 2: also reset the decoder
        int preOpt = 0;
        // The size is tracked only when both values are positive. Non-positive sizes skip change
        // detection, and the queue step still stores their absolute values.
        if (width > 0 && height > 0) {
            if (MediaLog.isEnabled()) {
                MediaLog.d("yy-videodecoder", "new size " + width + "x" + height + " seq " + seq);
            }
            if (LocalPlayerLogger.isEnabled()) {
                LocalPlayerLogger.debug("yy-videodecoder", "new size " + width + "x" + height + " seq " + seq);
            }
            if (!(width == this.lastWidth && height == this.lastHeight)) {
                // The first positive size after open finds lastWidth at -1, so it only records the
                // size. For example, 1280x720 followed by 1920x1080 yields 1, or 2 when
                // needResetIfSizeChange is set.
                if (this.lastWidth <= 0 || this.lastHeight <= 0) {
                    preOpt = 0;
                } else {
                    preOpt = this.needResetIfSizeChange ? 2 : 1;
                }
                this.lastWidth = width;
                this.lastHeight = height;
            }
        }
        // Bit 0 of flags marks a ref-count change, bit 1 an SPS and bit 2 a PPS. For example,
        // flags 5 sets withRef and withPps.
        boolean withRef = (flags & 1) != 0;
        boolean withSps = ((flags >> 1) & 1) != 0;
        boolean withPps = ((flags >> 2) & 1) != 0;
        // Any flagged change whose send-EOS option is on raises the level to at least 1. It never
        // lowers a 2 that came from the size check.
        if ((withRef && this.needSendEofIfRefNumChange) || ((withSps && this.needSendEofIfSpsChange) || (withPps && this.needSendEofIfPpsChange))) {
            if (preOpt <= 0) {
                preOpt = 1;
            }
        }
        // Any flagged change whose reset option is on forces level 2, whatever the earlier checks
        // chose.
        if ((withRef && this.needResetIfRefNumChange) || ((withSps && this.needResetIfSpsChange) || (withPps && this.needResetIfPpsChange))) {
            if (2 > preOpt) {
                preOpt = 2;
            }
        }
        // Only work beyond what was already done for this frame is carried out. For example, a
        // retry after EOS and flush have completed has lastPreOpt 1, so level 1 does nothing and
        // level 2 only resets.
        if (preOpt > 0) {
            int lastPreOpt = this.curFrameLastPreOPt;
            if (lastPreOpt < preOpt) {
                if (lastPreOpt == 0) {
                    int resultCode = S_DECODE_ERR_SHOULD_TRY_LATER;
                    if (this.mLocalPlayerLog) {
                        LocalPlayerLogger.debug("yy-videodecoder", "Putting EOS");
                    } else {
                        MediaLog.d("yy-videodecoder", "Putting EOS");
                    }
                    // No input buffer was free for the end-of-stream. The old size is restored and
                    // the call returns -20, or -21 if the codec is gone, without queuing the
                    // frame.
                    if (PutEOS(seq) < 0) {
                        this.lastWidth = lastWidth2;
                        this.lastHeight = lastHeight2;
                        synchronized (this.decodeLock) {
                            if (this.decoder == null) {
                                resultCode = -21;
                            }
                        }
                        AppMethodBeat.o(32509);
                        return resultCode;
                    }
                    if (this.mLocalPlayerLog) {
                        LocalPlayerLogger.debug("yy-videodecoder", "Putting EOS done");
                    } else {
                        MediaLog.d("yy-videodecoder", "Putting EOS done");
                    }
                    WaitForLastFrames();
                    if (this.mLocalPlayerLog) {
                        LocalPlayerLogger.debug("yy-videodecoder", "Waiting EOS done");
                    } else {
                        MediaLog.d("yy-videodecoder", "Waiting EOS done");
                    }
                    // Marked as 1 before the flush so that, if the queue step below finds no
                    // buffer, the caller's retry does not send end-of-stream again.
                    this.curFrameLastPreOPt = 1;
                    synchronized (this.decodeLock) {
                        try {
                            if (this.decoder != null) {
                                // The flush drops whatever the wait did not drain.
                                // gotAllLastFrames is forced to 1 even if no end-of-stream came
                                // out. jumpNext makes the next getFrame report anchorSeq instead
                                // of reading the codec.
                                safeFlush();
                                this.gotAllLastFrames = 1;
                                this.frameInfoList.clear();
                                this.jumpNext = true;
                                if (this.mLocalPlayerLog) {
                                    LocalPlayerLogger.debug("yy-videodecoder", "flush done");
                                } else {
                                    MediaLog.d("yy-videodecoder", "flush done");
                                }
                                // Level 2 also recreates the codec after the flush, and
                                // curFrameLastPreOPt becomes 2 whether or not the reset succeeded.
                                // A failed reset leaves decoder null, so the queue step returns
                                // -21.
                                if (preOpt == 2) {
                                    long ct2 = SystemClock.uptimeMillis();
                                    int ret2 = resetDecoder();
                                    this.curFrameLastPreOPt = 2;
                                    if (this.mLocalPlayerLog) {
                                        LocalPlayerLogger.debug("yy-videodecoder", "reset decoder return code:" + ret2 + ", timecost:" + (SystemClock.uptimeMillis() - ct2));
                                    } else {
                                        MediaLog.d("yy-videodecoder", "reset decoder return code:" + ret2 + ", timecost:" + (SystemClock.uptimeMillis() - ct2));
                                    }
                                }
                            }
                        } catch (Throwable th) {
                            AppMethodBeat.o(32509);
                            throw th;
                        }
                    }
                } else if (lastPreOpt == 1) {
                    // End-of-stream and flush were already done by an earlier call for this frame,
                    // so only the reset remains, and only when the level is 2.
                    synchronized (this.decodeLock) {
                        try {
                            if (preOpt == 2) {
                                long ct = SystemClock.uptimeMillis();
                                int ret = resetDecoder();
                                this.curFrameLastPreOPt = 2;
                                if (this.mLocalPlayerLog) {
                                    LocalPlayerLogger.debug("yy-videodecoder", "reset decoder return code:" + ret + ", timecost:" + (SystemClock.uptimeMillis() - ct));
                                } else {
                                    MediaLog.d("yy-videodecoder", "reset decoder return code:" + ret + ", timecost:" + (SystemClock.uptimeMillis() - ct));
                                }
                            }
                        } catch (Throwable th) {
                            AppMethodBeat.o(32509);
                            throw th;
                        }
                    }
                } else if (this.mLocalPlayerLog) {
                    LocalPlayerLogger.debug("yy-videodecoder", "should not go here");
                } else {
                    MediaLog.d("yy-videodecoder", "should not go here");
                }
            }
        }
        synchronized (this.decodeLock) {
            try {
                if (this.decoder != null) {
                    try {
                        // preOpt is reused to hold the input buffer index. A negative index means
                        // no buffer is free within the zero timeout.
                        preOpt = this.decoder.dequeueInputBuffer(0);
                        if (preOpt >= 0) {
                            this.decodeInputBuffers[preOpt].clear();
                            // The proxy writes the compressed frame into the cleared buffer and
                            // returns its byte count. The limit is set to that count so the codec
                            // reads exactly those bytes.
                            int size = this.mProxy.codec_hardware_decoder_put_frame(this.decodeInputBuffers[preOpt]);
                            this.decodeInputBuffers[preOpt].limit(size);
                            long ts = SystemClock.uptimeMillis();
                            int stWidth = width <= 0 ? -width : width;
                            boolean stIsKeyFrame = bufferType == 1;
                            long stSeq = (long) seq;
                            int stMbHeight = height > 0 ? height : -height;
                            // The record is added before the buffer is queued, so the matching
                            // entry already exists when getFrame dequeues this frame's output.
                            this.frameInfoList.add(new FrameInfo(stSeq, pts, stIsKeyFrame, stWidth, stMbHeight));
                            if (MediaLog.isEnabled()) {
                                MediaLog.d("yy-videodecoder", "putFrame to decoder ts:" + ts + " seq:" + seq + " ts:" + pts + " is key?" + (bufferType == 1) + ", decodeInputBufferIndex=" + preOpt);
                            }
                            if (LocalPlayerLogger.isEnabled()) {
                                LocalPlayerLogger.debug("yy-videodecoder", "putFrame to decoder ts:" + ts + " seq:" + seq + " ts:" + pts + " is key?" + (bufferType == 1) + ", decodeInputBufferIndex=" + preOpt);
                            }
                            // The presentation time is seq×1000 µs, and getFrame divides it by
                            // 1000 to recover the seq. For example, seq 57 is queued as 57000 and
                            // comes back as 57.
                            this.decoder.queueInputBuffer(preOpt, 0, size, ((long) seq) * 1000, 0);
                            // Reset to 0 after a successful queue, so the next frame that carries
                            // a change will drain or reset again.
                            this.curFrameLastPreOPt = 0;
                            preOPt = preOpt;
                        } else {
                            // curFrameLastPreOPt is left unchanged, so a retry of this frame skips
                            // the drain, flush or reset that has already run.
                            preOPt = S_DECODE_ERR_SHOULD_TRY_LATER;
                            if (MediaLog.isEnabled()) {
                                MediaLog.d("yy-videodecoder", "get media decoder input buffer failed! decodeInputBufferIndex:" + preOpt);
                            }
                            if (LocalPlayerLogger.isEnabled()) {
                                LocalPlayerLogger.debug("yy-videodecoder", "get media decoder input buffer failed! decodeInputBufferIndex:" + preOpt);
                            }
                        }
                    } catch (IllegalStateException e2) {
                        // The codec is kept after this exception, and only -21 is returned.
                        e2.printStackTrace();
                        AppMethodBeat.o(32509);
                        return -21;
                    }
                } else {
                    if (this.mLocalPlayerLog) {
                        LocalPlayerLogger.error("yy-videodecoder", "no media decoder instance!");
                    } else {
                        MediaLog.e("yy-videodecoder", "no media decoder instance!");
                    }
                    AppMethodBeat.o(32509);
                    return -21;
                }
            } catch (Throwable th) {
                AppMethodBeat.o(32509);
                throw th;
            }
        }
        AppMethodBeat.o(32509);
        return preOPt;
    }

    /**
     * Called only from putFrame blocks that hold decodeLock, since this method takes no lock
     * itself. It recreates the codec with the same name, type and format as open. On failure
     * decoder stays null and -1 is returned.
     */
    private int resetDecoder() {
        AppMethodBeat.i(32510);
        if (this.decoder != null) {
            safeStopAndRelease();
        }

        try {
            this.decoder = MediaCodec.createByCodecName(this.mDecoderName);
            MediaFormat createVideoFormat = MediaFormat.createVideoFormat(this.mType, 1280, 720);
            createVideoFormat.setInteger("frame-rate", 24);
            this.decoder.configure(createVideoFormat, null, null, 0);
            this.decoder.start();
        } catch (Exception e) {
            if (this.mLocalPlayerLog) {
                LocalPlayerLogger.infoWithThrowable("yy-videodecoder", "failed to start hardware decoder: " + this.mDecoderName + " message: " + e.getMessage(), e);
            } else {
                MediaLog.errorWithThrowable("yy-videodecoder", "failed to start hardware decoder: " + this.mDecoderName + " message: " + e.getMessage(), e);
            }
            if (this.decoder != null) {
                this.decoder.release();
                this.decoder = null;
            }
            AppMethodBeat.o(32510);
            return -1;
        }
        // frameInfoList is not touched here, because putFrame has already cleared it during the
        // flush that comes before every reset.
        this.decodeInputBuffers = this.decoder.getInputBuffers();
        this.decodeOutputBuffers = this.decoder.getOutputBuffers();
        AppMethodBeat.o(32510);
        return 0;
    }

    /**
     * Returns 1 for the jump after a drain, and 0 after a buffers change or format change. It
     * returns -1 when no output is ready or there is no codec, and -21 after an
     * IllegalStateException. For a real frame it returns the proxy's conversion result, or 0 for
     * an empty one.
     */
    public int getFrame() {
        int bufferIndex;
        AppMethodBeat.i(32511);
        synchronized (this.decodeLock) {
            try {
                // The jump is reported once per drain and does not touch the codec. It sets
                // decodeSeq to anchorSeq so the caller learns which frame the flush stopped at.
                if (this.jumpNext) {
                    this.jumpNext = false;
                    this.decodeSeq = (long) this.anchorSeq;
                    AppMethodBeat.o(32511);
                    return 1;
                } else if (this.decoder != null) {
                    try {
                        // The codes -3, -2 and -1 are MediaCodec's INFO_OUTPUT_BUFFERS_CHANGED,
                        // INFO_OUTPUT_FORMAT_CHANGED and INFO_TRY_AGAIN_LATER.
                        bufferIndex = this.decoder.dequeueOutputBuffer(this.decodeInfo, 0);
                        if (bufferIndex == -3) {
                            if (this.mLocalPlayerLog) {
                                LocalPlayerLogger.info("yy-videodecoder", "decoder output buffers changed");
                            } else {
                                MediaLog.i("yy-videodecoder", "decoder output buffers changed");
                            }
                            this.decodeOutputBuffers = this.decoder.getOutputBuffers();
                            AppMethodBeat.o(32511);
                            return 0;
                        } else if (bufferIndex == -2) {
                            this.outputFormat = this.decoder.getOutputFormat();
                            if (this.mLocalPlayerLog) {
                                LocalPlayerLogger.info("yy-videodecoder", "decoder output format changed: " + this.outputFormat);
                            } else {
                                MediaLog.i("yy-videodecoder", "decoder output format changed: " + this.outputFormat);
                            }
                            // The crop bounds are inclusive, so crop-left 0 and crop-right 1279
                            // give a width of 1280. The values are kept in mBufferedFormatValues
                            // for the frames that follow.
                            this.decodedWidth = (this.outputFormat.getInteger("crop-right") - this.outputFormat.getInteger("crop-left")) + 1;
                            this.decodedHeight = (this.outputFormat.getInteger("crop-bottom") - this.outputFormat.getInteger("crop-top")) + 1;
                            this.mBufferedFormatValues.cropLeft = this.outputFormat.getInteger("crop-left");
                            this.mBufferedFormatValues.cropRight = this.outputFormat.getInteger("crop-right");
                            this.mBufferedFormatValues.cropTop = this.outputFormat.getInteger("crop-top");
                            this.mBufferedFormatValues.cropBottom = this.outputFormat.getInteger("crop-bottom");
                            this.mBufferedFormatValues.stride = this.outputFormat.getInteger("stride");
                            this.mBufferedFormatValues.sliceHeight = this.outputFormat.getInteger("slice-height");
                            this.mBufferedFormatValues.colorFormat = this.outputFormat.getInteger("color-format");
                            this.mBufferedFormatValues.frameWidth = this.outputFormat.getInteger("width");
                            this.mBufferedFormatValues.frameHeight = this.outputFormat.getInteger("height");
                            AppMethodBeat.o(32511);
                            return 0;
                        } else if (bufferIndex != -1) {
                            // Recovers the seq that putFrame encoded, and uses it to set
                            // decodeSeq, decodePts and the caller's size for this output.
                            updateOutputFrameInfo(this.decodeInfo.presentationTimeUs / 1000);
                            // clear sets position to 0 and limit to capacity, so the position
                            // passed to the converter below is 0.
                            this.decodeOutputBuffers[bufferIndex].clear();
                            // Runs before the crop values are copied out, so any narrowing it
                            // makes already applies to this frame.
                            fixDecodeFrameSize();
                            int cropLeft = this.mBufferedFormatValues.cropLeft;
                            int cropRight = this.mBufferedFormatValues.cropRight;
                            int cropTop = this.mBufferedFormatValues.cropTop;
                            int cropBottom = this.mBufferedFormatValues.cropBottom;
                            int stride = this.mBufferedFormatValues.stride;
                            int sliceHeight = this.mBufferedFormatValues.sliceHeight;
                            int colorFormat = this.mBufferedFormatValues.colorFormat;
                            int ret = 0;
                            // Device-specific replacement of the reported stride and slice height
                            if (Build.MODEL.startsWith("MI 3")) {
                                // Rounds the crop size up to a multiple of 16 for width and 32 for
                                // height. For example, width 1080 gives (1079 & -16) + 16 = 1088,
                                // and height 1080 gives (1079 & -32) + 32 = 1088.
                                int width = (cropRight - cropLeft) + 1;
                                int howWidth = ((width - 1) & -16) + 16;
                                int height = (cropBottom - cropTop) + 1;
                                int howHeight = ((height - 1) & -32) + 32;
                                // The stride is replaced only when the reported value is exactly
                                // 720 and differs from the rounded width. The same pattern applies
                                // to a slice height of exactly 1280.
                                if (stride != howWidth && stride == 720) {
                                    stride = howWidth;
                                }
                                if (howHeight != sliceHeight && sliceHeight == 1280) {
                                    sliceHeight = howHeight;
                                }
                            } else if (Build.MODEL.startsWith("MI NOTE Pro")) {
                                // On this model the format's full width and height are used as
                                // stride and slice height.
                                stride = this.mBufferedFormatValues.frameWidth;
                                sliceHeight = this.mBufferedFormatValues.frameHeight;
                            }
                            // Zero-size outputs, such as a bare end-of-stream, skip conversion and
                            // return 0.
                            if (this.decodeInfo.size == 0) {
                                if (this.mLocalPlayerLog) {
                                    LocalPlayerLogger.debug("yy-videodecoder", "Empty output");
                                } else {
                                    MediaLog.d("yy-videodecoder", "Empty output");
                                }
                            } else {
                                ret = this.mProxy.codec_convert2Yuv420p(colorFormat, this.decodeOutputBuffers[bufferIndex], this.decodeOutputBuffers[bufferIndex].position(), cropLeft, cropRight, cropTop, cropBottom, stride, sliceHeight);
                            }
                            boolean endOfStream = false;
                            // The buffer is released without rendering, since no surface exists.
                            // It must not be read after this call.
                            this.decoder.releaseOutputBuffer(bufferIndex, false);
                            if ((this.decodeInfo.flags & 4) == 4) {
                                endOfStream = true;
                            }
                            if (endOfStream) {
                                this.gotAllLastFrames = 1;
                                // Wakes a WaitForLastFrames call that is blocked on decodeLock.
                                this.decodeLock.notifyAll();
                                if (this.decodeInfo.size == 0) {
                                    if (this.mLocalPlayerLog) {
                                        LocalPlayerLogger.debug("yy-videodecoder", "Got pure EOS");
                                    } else {
                                        MediaLog.d("yy-videodecoder", "Got pure EOS");
                                    }
                                } else if (this.mLocalPlayerLog) {
                                    LocalPlayerLogger.debug("yy-videodecoder", "Got loaded EOS");
                                } else {
                                    MediaLog.d("yy-videodecoder", "Got loaded EOS");
                                }
                            }
                            AppMethodBeat.o(32511);
                            return ret;
                        } else {
                            AppMethodBeat.o(32511);
                            return -1;
                        }
                    } catch (IllegalStateException e) {
                        // The codec is stopped and released, so decoder becomes null. Later
                        // putFrame calls return -21 and isDecoderValid reports false until open
                        // runs again.
                        e.printStackTrace();
                        safeStopAndRelease();
                        if (this.mLocalPlayerLog) {
                            LocalPlayerLogger.info("yy-videodecoder", "got IllegalStateException when getFrame ");
                        } else {
                            MediaLog.i("yy-videodecoder", "got IllegalStateException when getFrame ");
                        }
                        AppMethodBeat.o(32511);
                        return -21;
                    }
                } else {
                    AppMethodBeat.o(32511);
                    return -1;
                }
            } catch (Throwable th) {
                AppMethodBeat.o(32511);
                throw th;
            }
        }
    }

    /**
     * Applies only when mType holds the AVC string set by open. When the caller's size and the
     * decoded size are in the same 16-pixel macroblock but the caller's is smaller, it narrows the
     * decoded size and crop to the caller's.
     */
    private void fixDecodeFrameSize() {
        AppMethodBeat.i(32512);
        if (this.mType != "video/avc") {
            AppMethodBeat.o(32512);
        } else if (this.frameWidthCaclByCaller == this.decodedWidth && this.frameHeightCaclByCaller == this.decodedHeight) {
            AppMethodBeat.o(32512);
        } else if (this.frameWidthCaclByCaller <= 1 || this.frameHeightCaclByCaller <= 1) {
            AppMethodBeat.o(32512);
        } else if ((this.frameWidthCaclByCaller - 1 & -16) == (this.decodedWidth - 1 & -16) && (this.frameHeightCaclByCaller - 1 & -16) == (this.decodedHeight - 1 & -16)) {
            if (this.frameWidthCaclByCaller < this.decodedWidth) {
                if (this.mLocalPlayerLog) {
                    LocalPlayerLogger.debug("yy-videodecoder", "fix width:" + this.decodedWidth + "->" + this.frameWidthCaclByCaller);
                } else {
                    MediaLog.d("yy-videodecoder", "fix width:" + this.decodedWidth + "->" + this.frameWidthCaclByCaller);
                }
                this.decodedWidth = this.frameWidthCaclByCaller;
                // cropRight becomes cropLeft + width - 1 because crop bounds are inclusive. The
                // change stays in mBufferedFormatValues until the next format change.
                this.mBufferedFormatValues.cropRight = (this.mBufferedFormatValues.cropLeft + this.decodedWidth) - 1;
            }
            if (this.frameHeightCaclByCaller < this.decodedHeight) {
                if (this.mLocalPlayerLog) {
                    LocalPlayerLogger.debug("yy-videodecoder", "fix height:" + this.decodedHeight + "->" + this.frameHeightCaclByCaller);
                } else {
                    MediaLog.d("yy-videodecoder", "fix height:" + this.decodedHeight + "->" + this.frameHeightCaclByCaller);
                }
                this.decodedHeight = this.frameHeightCaclByCaller;
                this.mBufferedFormatValues.cropBottom = (this.mBufferedFormatValues.cropTop + this.decodedHeight) - 1;
            }
            AppMethodBeat.o(32512);
        } else {
            if (this.mLocalPlayerLog) {
                LocalPlayerLogger.debug("yy-videodecoder", "mb size mismatch, there must be sth wrong! " + this.frameWidthCaclByCaller + "x" + this.frameHeightCaclByCaller + " and " + this.decodedWidth + "x" + this.decodedHeight);
            } else {
                MediaLog.d("yy-videodecoder", "mb size mismatch, there must be sth wrong! " + this.frameWidthCaclByCaller + "x" + this.frameHeightCaclByCaller + " and " + this.decodedWidth + "x" + this.decodedHeight);
            }
            AppMethodBeat.o(32512);
        }
    }

    /**
     * Chooses which queued record describes the output with the given seq, copies its values into
     * the decode fields and drops it from frameInfoList. When no record is found, the fields are
     * set to 0.
     */
    private void updateOutputFrameInfo(long seq) {
        AppMethodBeat.i(32513);
        if (this.frameInfoList.isEmpty()) {
            this.decodeSeq = 0;
            this.decodePts = 0;
            this.frameWidthCaclByCaller = 0;
            this.frameHeightCaclByCaller = 0;
            if (this.mLocalPlayerLog) {
                LocalPlayerLogger.error("yy-videodecoder", "in fun:updateOutputFrameInfo frameInfoList isempty");
            } else {
                MediaLog.e("yy-videodecoder", "in fun:updateOutputFrameInfo frameInfoList isempty");
            }
            AppMethodBeat.o(32513);
            return;
        }
        // One pass finds the record whose seq equals the output's seq and the record with the
        // smallest pts. When pts values tie, the earlier entry wins.
        FrameInfo minPtsFiInfo = this.frameInfoList.get(0);
        FrameInfo validKeyFiInfo = null;
        Iterator<FrameInfo> it = this.frameInfoList.iterator();
        while (it.hasNext()) {
            FrameInfo fi = it.next();
            if (fi.seq == seq) {
                validKeyFiInfo = fi;
            }
            if (fi.pts < minPtsFiInfo.pts) {
                minPtsFiInfo = fi;
            }
        }
        // A matched key frame also removes every record with an equal or lower seq. For example,
        // with seqs 8, 9, 10(key) and 11 left, output 10 leaves only 11.
        if (validKeyFiInfo != null && validKeyFiInfo.keyFrame && !this.isReorderHack) {
            this.decodeSeq = validKeyFiInfo.seq;
            this.decodePts = validKeyFiInfo.pts;
            this.frameWidthCaclByCaller = validKeyFiInfo.width;
            this.frameHeightCaclByCaller = validKeyFiInfo.height;
            Iterator<FrameInfo> it2 = this.frameInfoList.iterator();
            while (it2.hasNext()) {
                FrameInfo fi2 = it2.next();
                if (fi2.seq <= validKeyFiInfo.seq) {
                    it2.remove();
                }
            }
            if (MediaLog.isEnabled()) {
                MediaLog.d("yy-videodecoder", "getFrame from decoder, out seq:" + seq + ", fix seq:" + this.decodeSeq + ", now fl size:" + this.frameInfoList.size());
            }
            if (LocalPlayerLogger.isEnabled()) {
                LocalPlayerLogger.debug("yy-videodecoder", "getFrame from decoder, out seq:" + seq + ", fix seq:" + this.decodeSeq + ", now fl size:" + this.frameInfoList.size());
            }
        } else {
            // With the reorder option on, the record with the smallest pts is taken instead of the
            // seq match, whether or not a match exists.
            if (this.isReorderHack) {
                validKeyFiInfo = minPtsFiInfo;
            }
            if (validKeyFiInfo == null) {
                this.decodeSeq = 0;
                this.decodePts = 0;
                this.frameWidthCaclByCaller = 0;
                this.frameHeightCaclByCaller = 0;
                if (this.mLocalPlayerLog) {
                    LocalPlayerLogger.error("yy-videodecoder", "in fun:updateOutputFrameInfo outFrameInfo is empty! seq:" + seq + ", isReorderHack:" + this.isReorderHack);
                } else {
                    MediaLog.e("yy-videodecoder", "in fun:updateOutputFrameInfo outFrameInfo is empty! seq:" + seq + ", isReorderHack:" + this.isReorderHack);
                }
                AppMethodBeat.o(32513);
                return;
            }
            this.decodeSeq = validKeyFiInfo.seq;
            this.decodePts = validKeyFiInfo.pts;
            this.frameWidthCaclByCaller = validKeyFiInfo.width;
            this.frameHeightCaclByCaller = validKeyFiInfo.height;
            // Only the chosen record is removed, so earlier records stay in the list until a
            // key-frame match or a flush clears them.
            this.frameInfoList.remove(validKeyFiInfo);
            if (MediaLog.isEnabled()) {
                MediaLog.d("yy-videodecoder", "getFrame from decoder, out seq:" + seq + ", fix seq:" + this.decodeSeq + ", now fl size:" + this.frameInfoList.size());
            }
            if (LocalPlayerLogger.isEnabled()) {
                LocalPlayerLogger.debug("yy-videodecoder", "getFrame from decoder, out seq:" + seq + ", fix seq:" + this.decodeSeq + ", now fl size:" + this.frameInfoList.size());
            }
        }
        AppMethodBeat.o(32513);
    }

    public void stopDecodeThread() {
    }
}
