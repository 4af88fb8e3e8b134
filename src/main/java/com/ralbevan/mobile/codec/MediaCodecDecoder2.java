/*
 * Wraps an Android MediaCodec hardware decoder for H.264 or HEVC behind a put/get interface driven
 * by a native proxy. open picks the decoder name for the requested MIME type and starts it with a
 * fixed 1280x720 format, putFrame copies the compressed bytes the proxy writes into a codec input
 * buffer, and getFrame drains one output buffer and has the proxy convert it to YUV420p. Each
 * frame's sequence number travels through the codec as its presentation time, and a FrameInfo list
 * lets getFrame recover that frame's sequence, caller timestamp and size. When the size or
 * parameter sets change, putFrame drains with an end-of-stream buffer, flushes and may recreate
 * the codec. decodeLock guards the codec and stream state, configLock guards the config array, the
 * static decodeGlobalLock serializes request/release, and open must succeed before frames are put
 * or fetched.
 */
package com.ralbevan.mobile.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;

import com.ralbevan.mobile.video.VideoProxyHolder;
import com.ralbevan.mobile.util.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

@TargetApi(16)
public class MediaCodecDecoder2 {

    /**
     * Returned by putFrame and getFrame when there is no codec or it threw; kept distinct from -20
     * so a caller can tell a dead decoder from a temporary lack of buffers.
     */
    static final int S_DECODE_ERR_FATAL = -21;
    static final int S_DECODE_ERR_SHOULD_TRY_LATER = -20;
    /**
     * Pre-put actions are ordered NONE < SEND_EOS < RESET, and putFrame compares them numerically
     * both to pick the strongest action needed and to skip work already done for the current
     * frame.
     */
    static final int PRE_PUTFRAME_OPT_NONE = 0;
    static final int PRE_PUTFRAME_OPT_SEND_EOS = 1;
    static final int PRE_PUTFRAME_OPT_RESET = 2;

    /**
     * Native side that fills input buffers and converts output buffers; open also reads the
     * hardware decoder config bit mask from it.
     */
    CodecProxy mProxy;
    /**
     * Candidate decoders per MIME type; replaced by setConfig under configLock and only read by
     * open.
     */
    HardwareCodecConfig.CodecEntry[] mConfig;
    MediaCodec decoder;
    ByteBuffer[] decodeInputBuffers;
    ByteBuffer[] decodeOutputBuffers;
    MediaFormat outputFormat;
    String mDecoderName;
    String mType;
    String mDecoderTypeName;
    Object decodeLock;
    Object configLock;
    /**
     * 1 when no end-of-stream drain is pending; PutEOS sets it to 0 and getFrame sets it back to
     * 1, notifying decodeLock, when the end-of-stream output arrives.
     */
    int gotAllLastFrames;
    /**
     * Visible size taken from the output format's crop rectangle, -1 until the first format
     * change; fixDecodeFrameSize may shrink it to the caller's size.
     */
    int decodedWidth;
    int decodedHeight;

    MediaCodec.BufferInfo decodeInfo;

    /**
     * Static, so a single lock covers every instance while they contend for the VideoProxyHolder
     * enable flag.
     */
    static Object decodeGlobalLock;

    /**
     * Sequence and caller timestamp of the frame most recently returned by getFrame, recovered
     * through frameInfoList rather than from the codec.
     */
    long decodeSeq;
    long decodePts;
    /**
     * Size the caller passed to putFrame for the frame now being output; 0 when no FrameInfo entry
     * matched.
     */
    int frameWidthCaclByCaller;
    int frameHeightCaclByCaller;
    /**
     * Last positive size seen by putFrame; -1 after open so the first frame is never counted as a
     * size change.
     */
    int lastWidth;
    int lastHeight;
    /**
     * Sequence of the putFrame call that queued an end-of-stream; getFrame reports it as decodeSeq
     * on the jump after the following flush.
     */
    int anchorSeq;
    /**
     * Set after putFrame flushes so that the next getFrame returns 1 without touching the codec.
     */
    boolean jumpNext;
    /**
     * When set, an output frame is matched to the pending entry with the smallest caller timestamp
     * instead of by the sequence carried in its presentation time.
     */
    boolean isReorderHack;


    /**
     * Each of these flags is set in open from one bit of the proxy's config and decides whether
     * putFrame answers a size, reference-count, SPS or PPS change by draining with end-of-stream
     * or by recreating the codec.
     */
    boolean needResetIfSizeChange;


    boolean needSendEofIfRefNumChange;
    boolean needResetIfRefNumChange;


    boolean needSendEofIfSpsChange;
    boolean needResetIfSpsChange;

    boolean needSendEofIfPpsChange;
    boolean needResetIfPpsChange;

    /**
     * Strongest pre-put action already done since a frame was last queued; it starts at RESET so
     * the first putFrame after open never drains, and returns to NONE once a frame is queued.
     */
    int curFrameLastPreOPt;

    private boolean mIsPreempted = false;

    /**
     * Only records the proxy, config and label; no codec exists until open.
     */
    public MediaCodecDecoder2(CodecProxy proxy, HardwareCodecConfig.CodecEntry[] cfg, String typeName) {
        mProxy = null;
        mConfig = null;
        decoder = null;
        decodeInputBuffers = null;
        decodeOutputBuffers = null;
        outputFormat = null;
        mDecoderName = null;
        mType = null;
        mDecoderTypeName = null;
        decodeLock = new Object();
        configLock = new Object();
        gotAllLastFrames = 1;
        decodedWidth = -1;
        decodedHeight = -1;
        decodeInfo = new MediaCodec.BufferInfo();
        decodeSeq = 0;
        decodePts = 0;
        frameWidthCaclByCaller = 0;
        frameHeightCaclByCaller = 0;
        lastWidth = -1;
        lastHeight = -1;
        anchorSeq = -1;
        jumpNext = false;
        isReorderHack = false;
        needResetIfSizeChange = false;
        needSendEofIfRefNumChange = false;
        needResetIfRefNumChange = false;
        needSendEofIfSpsChange = false;
        needResetIfSpsChange = false;
        needSendEofIfPpsChange = false;
        needResetIfPpsChange = false;
        curFrameLastPreOPt = PRE_PUTFRAME_OPT_RESET;
        mProxy = proxy;
        mConfig = cfg;
        mDecoderTypeName = typeName;
    }

    /**
     * Affects only later open calls; a running codec keeps the decoder it was created with.
     */
    public void setConfig(HardwareCodecConfig.CodecEntry[] cfg) {
        synchronized (configLock) {
            mConfig = cfg;
        }
    }

    public int open(int type) {
        HardwareCodecConfig.CodecEntry[] codecs;
        // The config array is snapshotted under configLock, and the rest runs under decodeLock, so
        // setConfig never waits on decoding.
        synchronized (configLock) {
            codecs = mConfig;
        }

        synchronized (decodeLock) {
            // Per-stream state is reset so a reopened decoder does not see the previous stream's
            // size or a pending drain.
            jumpNext = false;
            gotAllLastFrames = 1;
            lastWidth = -1;
            lastHeight = -1;

            if (codecs == null || codecs.length == 0) {
                Logger.error("yy-videodecoder", mDecoderTypeName + " mConfig is null!");
                return -1;
            }

            // Each flag tests one bit of the proxy's config mask; the mask is read again for every
            // flag.
            isReorderHack = (mProxy.getHWDecoderCfg() & 0x00000080) != 0;
            needResetIfSizeChange = (mProxy.getHWDecoderCfg() & 0x00000100) != 0;
            needSendEofIfRefNumChange = (mProxy.getHWDecoderCfg() & 0x00001000) != 0;
            needResetIfRefNumChange = (mProxy.getHWDecoderCfg() & 0x00002000) != 0;
            needSendEofIfSpsChange = (mProxy.getHWDecoderCfg() & 0x00004000) != 0;
            needResetIfSpsChange = (mProxy.getHWDecoderCfg() & 0x00008000) != 0;
            needSendEofIfPpsChange = (mProxy.getHWDecoderCfg() & 0x10000000) != 0;
            needResetIfPpsChange= (mProxy.getHWDecoderCfg() & 0x20000000) != 0;
            curFrameLastPreOPt = PRE_PUTFRAME_OPT_RESET;
            // Only type 2 (AVC) and type 5 (HEVC) are accepted; any other type fails with -1
            // before a codec is created.
            if (type == 2) {
                mType = "video/avc";
            } else if (type == 5) {
                mType = "video/hevc";
            } else {
                return -1;
            }

            // The loop does not stop at the first hit, so when several entries share the MIME type
            // the last one wins.
            for (int i = 0; i < codecs.length; ++i) {
                if (codecs[i].mimeType.equals(mType)) {
                    mDecoderName = codecs[i].decoderName;
                }
            }
            Logger.info("yy-videodecoder", "hardware decoder name " + mDecoderName);

            if (mDecoderName != null) {
                try {
                    decoder = MediaCodec.createByCodecName(mDecoderName);
                    // The 1280x720 size and 24 fps are only configuration hints with no output
                    // surface, so frames arrive in ByteBuffers; the real size comes later from the
                    // output format change in getFrame.
                    MediaFormat format = MediaFormat.createVideoFormat(mType, 1280, 720);
                    format.setInteger(MediaFormat.KEY_FRAME_RATE, 24);
                    decoder.configure(format, null, null, 0);
                    decoder.start();
                } catch (Exception exception) {
                    // A partly created codec is released so decoder stays null and isDecoderValid
                    // reports false.
                    Logger.info("yy-videodecoder", "failed to start hardware decoder: " + mDecoderName + " message: " + exception.getMessage(), exception);
                    if (decoder != null) {
                        decoder.release();
                        decoder = null;
                    }

                    return -1;
                }
            } else {
                return -1;
            }

            // The buffer arrays are cached here; getFrame refreshes the output array on
            // INFO_OUTPUT_BUFFERS_CHANGED and resetDecoder refreshes both.
            decodeInputBuffers = decoder.getInputBuffers();
            decodeOutputBuffers = decoder.getOutputBuffers();
            // frameInfoList is created only after the codec has started, so it holds no entries
            // from a previous stream.
            frameInfoList = new ArrayList<FrameInfo>(13);

            Logger.info("yy-videodecoder", mDecoderTypeName + " open hardware decoder succeed! this:" + this);
        }
        return 0;
    }

    public boolean isDecoderValid() {
        synchronized (decodeLock) {
            return decoder != null ? true : false;
        }
    }

    /**
     * Flushes and then stops and releases under decodeLock; the names are cleared so a later open
     * must look the decoder up again.
     */
    public void close() {
        synchronized (decodeLock) {
            if (decoder != null) {
                safeFlush();
                safeStopAndRelease();
            }
        }
        Logger.info("yy-videodecoder", "close hardware decoder name " + mDecoderName + " by " + mDecoderTypeName + " " + this);

        mDecoderName = null;
        mType = null;
    }

    /**
     * Takes the process-wide hardware decoder slot only when VideoProxyHolder is disabled and this
     * instance does not already hold it; a second request without release fails even though this
     * instance holds the slot. Returns 0 or -1.
     */
    public int request() {
        synchronized (decodeGlobalLock) {
            if (!VideoProxyHolder.isEnabled() && !mIsPreempted) {
                VideoProxyHolder.setEnabled(true);
                mIsPreempted = true;
                Logger.info("yy-videodecoder", mDecoderTypeName + " request hardware decoder succeed! this:" + this);
                return 0;
            }

            if (mIsPreempted) {
                Logger.error("yy-videodecoder", mDecoderTypeName + " last time no release!! request failed!");
                return -1;
            }

            Logger.error("yy-videodecoder", mDecoderTypeName + " request hardware decoder failed! this:" + this);
            return -1;
        }
    }

    /**
     * Clears the global flag only if this instance set it in request, so a failed request followed
     * by release leaves another holder's slot alone.
     */
    public void release() {
        synchronized (decodeGlobalLock) {
            if (mIsPreempted) {
                VideoProxyHolder.setEnabled(false);
                mIsPreempted = false;
                Logger.info("yy-videodecoder", mDecoderTypeName + " release hardware decoder preemption this:" + this);
                return;
            }

            Logger.error("yy-videodecoder", mDecoderTypeName + " release hardware decoder error!!! it requests failed before. this:" + this);
        }
    }

    /**
     * Drops everything queued in the codec and forgets every FrameInfo entry, so stale sequences
     * cannot be matched to later output.
     */
    public void flush() {
        synchronized (decodeLock) {
            if (decoder != null) {
                safeFlush();
                frameInfoList.clear();
            }
        }
        Logger.info("yy-videodecoder", "flush hardware decoder name " + mDecoderName + " by " + mDecoderTypeName);
    }

    public void stopDecodeThread() {
    }

    /**
     * Queues an empty end-of-stream buffer without blocking (timeout 0). On success it marks a
     * drain as pending, stores seq as the anchor and returns the buffer index; otherwise it
     * returns -1.
     */
    private int PutEOS(int seq) {
        synchronized (decodeLock) {
            if (decoder != null) {
                int switch_decodeInputBufferIndex = decoder.dequeueInputBuffer(0);
                if (switch_decodeInputBufferIndex >= 0) {
                    decodeInputBuffers[switch_decodeInputBufferIndex].clear();
                    decoder.queueInputBuffer(switch_decodeInputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    gotAllLastFrames = 0;
                    anchorSeq = seq;

                    return switch_decodeInputBufferIndex;
                } else {
                    Logger.debug("yy-videodecoder", "get media decoder input buffer failed!");
                }
            } else {
                Logger.debug("yy-videodecoder", "no media decoder instance!");
            }
        }

        return -1;
    }

    /**
     * Waits at most one 100 ms period; wait releases decodeLock so getFrame on another thread can
     * see the end-of-stream output and notify. Returns 0 whether or not the drain finished.
     */
    private int WaitForLastFrames() {
        synchronized (decodeLock) {
            if (gotAllLastFrames == 0) {
                try {
                    decodeLock.wait(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Submits one compressed frame. Returns the input buffer index on success,
     * S_DECODE_ERR_SHOULD_TRY_LATER when no input buffer is free or the end-of-stream could not be
     * queued, and S_DECODE_ERR_FATAL when there is no codec or a call threw.
     */
    public int putFrame(int type, long ts, int seq, int width, int height, int meta) {
        int preOpt = PRE_PUTFRAME_OPT_NONE;

        // Saved so a failed end-of-stream can roll back lastWidth and lastHeight, letting the
        // retried call detect the same change again.
        int lastFrameW = lastWidth;
        int lastFrameH = lastHeight;

        // Only a positive size can signal a change. For example, after 640x360 a 1280x720 frame
        // sets RESET when needResetIfSizeChange is set and SEND_EOS otherwise; the first positive
        // size after open is just recorded.
        if (width > 0 && height > 0) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("yy-videodecoder", "new size " + width + "x" + height + " seq " + seq);
            }

            if (width != lastWidth || height != lastHeight) {
                if (lastWidth > 0 && lastHeight > 0) {
                    if (needResetIfSizeChange) {
                        preOpt = PRE_PUTFRAME_OPT_RESET;
                    } else {
                        preOpt = PRE_PUTFRAME_OPT_SEND_EOS;
                    }
                }

                lastWidth = width;
                lastHeight = height;
            }
        }

        // meta bits: 0 = reference frame count changed, 1 = SPS changed, 2 = PPS changed
        boolean isRefFrameChange = (meta & 0x00000001) != 0;
        boolean isSpsChange = (meta & 0x00000002) != 0;
        boolean isPpsChange = (meta & 0x00000004) != 0;

        // An end-of-stream request only upgrades NONE, and a reset request below raises anything
        // lower, so preOpt ends as the strongest action any change asks for.
        if ((needSendEofIfRefNumChange && isRefFrameChange)
            || (needSendEofIfSpsChange && isSpsChange)
            || (needSendEofIfPpsChange && isPpsChange)) {

            if (preOpt <= PRE_PUTFRAME_OPT_NONE) {
                preOpt = PRE_PUTFRAME_OPT_SEND_EOS;
            }
        }

        if ((needResetIfRefNumChange && isRefFrameChange)
            || (needResetIfSpsChange && isSpsChange)
            || (needResetIfPpsChange && isPpsChange)) {

            if (PRE_PUTFRAME_OPT_RESET > preOpt) {
                preOpt = PRE_PUTFRAME_OPT_RESET;
            }
        }
        // do/while(false) serves as a breakable block, so the pre-put actions run at most once per
        // call.
        do {
            if (preOpt <= 0) {
                break;
            }

            // Skips actions already done since the last queued frame, e.g. a retried call after a
            // reset, or the first call after open.
            if (curFrameLastPreOPt >= preOpt) {
                break;
            }

            // From NONE the codec is always drained with end-of-stream first, even when RESET is
            // wanted; the reset follows the flush below.
            if (curFrameLastPreOPt == PRE_PUTFRAME_OPT_NONE) {
                Logger.debug("yy-videodecoder", "Putting EOS");
                int switch_decodeInputBufferIndex = -1;
                switch_decodeInputBufferIndex = PutEOS(seq);
                if (switch_decodeInputBufferIndex >= 0) {
                    Logger.debug("yy-videodecoder", "Putting EOS done");
                    WaitForLastFrames();
                    Logger.debug("yy-videodecoder", "Waiting EOS done");
                    curFrameLastPreOPt = PRE_PUTFRAME_OPT_SEND_EOS;
                } else {
                    // Rolls back the size so the retry sees the change again; the error code tells
                    // a missing codec from a busy one.
                    lastWidth = lastFrameW;
                    lastHeight = lastFrameH;
                    synchronized (decodeLock) {
                        return decoder == null ? S_DECODE_ERR_FATAL : S_DECODE_ERR_SHOULD_TRY_LATER;
                    }
                }
            } else if (curFrameLastPreOPt == PRE_PUTFRAME_OPT_SEND_EOS) {
                synchronized (decodeLock) {
                    if (preOpt == PRE_PUTFRAME_OPT_RESET) {
                        long t1 = SystemClock.uptimeMillis();
                        int result = resetDecoder();
                        long t2 = SystemClock.uptimeMillis();
                        curFrameLastPreOPt = PRE_PUTFRAME_OPT_RESET;
                        Logger.debug("yy-videodecoder", "reset decoder return code:" + result + ", timecost:" + (t2 - t1));
                    }
                }
                break;
            } else {
                Logger.debug("yy-videodecoder", "should not go here");
                break;
            }

            // After the drain the codec is flushed and the drain marked finished even if the wait
            // timed out; FrameInfo entries are dropped and the next getFrame reports anchorSeq,
            // then RESET also recreates the codec.
            synchronized (decodeLock) {
                if (decoder != null) {
                    safeFlush();
                    gotAllLastFrames = 1;
                    frameInfoList.clear();
                    jumpNext = true;
                    Logger.debug("yy-videodecoder", "flush done");

                    int code = -1;

                    if (preOpt == PRE_PUTFRAME_OPT_RESET) {
                        long t1 = SystemClock.uptimeMillis();
                        code = resetDecoder();
                        long t2 = SystemClock.uptimeMillis();
                        curFrameLastPreOPt = PRE_PUTFRAME_OPT_RESET;
                        Logger.debug("yy-videodecoder", "reset decoder return code:" + code + ", timecost:" + (t2 - t1));
                    }
                }
            }
        } while (false);

        synchronized (decodeLock) {
            if (decoder != null) {
                try {
                    // Non-blocking dequeue; the proxy writes the frame from position 0 and returns
                    // its byte count, used both as the limit and as the queued size.
                    int decodeInputBufferIndex = decoder.dequeueInputBuffer(0);
                    if (decodeInputBufferIndex >= 0) {
                        decodeInputBuffers[decodeInputBufferIndex].clear();
                        int size = mProxy.codec_hardware_decoder_put_frame(decodeInputBuffers[decodeInputBufferIndex]);
                        decodeInputBuffers[decodeInputBufferIndex].limit(size);

                        // Only used in the debug log below; the codec gets ptsUs instead.
                        long pts = SystemClock.uptimeMillis();
                        // the sequence number travels through the decoder as the presentation time
                        long ptsUs = (long) seq * 1000;

                        // Type 1 marks a key frame; sizes are stored as absolute values, so a
                        // negative width such as -1280 is recorded as 1280 without counting as a
                        // size change.
                        FrameInfo fi = new FrameInfo(seq, ts, type == 1, width > 0 ? width : -width, height > 0 ? height : -height);
                        frameInfoList.add(fi);

                        if (Logger.isDebugEnabled()) {
                            Logger.debug("yy-videodecoder", "putFrame to decoder ts:" + pts + " seq:" + seq + " ts:" + ts + " is key?" + (type == 1) + ", decodeInputBufferIndex=" + decodeInputBufferIndex);
                        }
                        decoder.queueInputBuffer(decodeInputBufferIndex, 0, size, ptsUs, 0);

                        // Queuing a frame resets the action state so the next change triggers a
                        // fresh drain.
                        curFrameLastPreOPt = PRE_PUTFRAME_OPT_NONE;
                        return decodeInputBufferIndex;
                    } else {
                        if (Logger.isDebugEnabled()) {
                            Logger.debug("yy-videodecoder", "get media decoder input buffer failed! decodeInputBufferIndex:" + decodeInputBufferIndex);
                        }
                        return S_DECODE_ERR_SHOULD_TRY_LATER;
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    return S_DECODE_ERR_FATAL;
                }
            } else {
                Logger.error("yy-videodecoder", "no media decoder instance!");
                return S_DECODE_ERR_FATAL;
            }
        }
    }

    /**
     * Called from putFrame with decodeLock held. It recreates the codec by the same name and type
     * with the same format; on failure decoder is left null so later calls return fatal. Returns 0
     * or -1.
     */
    private int resetDecoder() {
        if (decoder != null) {
            safeStopAndRelease();
        }

        try {
            decoder = MediaCodec.createByCodecName(mDecoderName);
            MediaFormat format = MediaFormat.createVideoFormat(mType, 1280, 720);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 24);
            decoder.configure(format, null, null, 0);
            decoder.start();
        } catch (Exception exception) {
            Logger.info("yy-videodecoder", "failed to start hardware decoder: " + mDecoderName + " message: " + exception.getMessage(), exception);
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
            return -1;
        }

        decodeInputBuffers = decoder.getInputBuffers();
        decodeOutputBuffers = decoder.getOutputBuffers();

        return 0;
    }


    /**
     * Copy of the output format's crop, stride, slice height, color format and size, so getFrame
     * does not query MediaFormat for every frame and fixDecodeFrameSize can adjust the crop.
     */
    static final class OutputFormatValues {
        int cropLeft;
        int cropRight;
        int cropTop;
        int cropBottom;
        int stride;
        int sliceHeight;
        int colorFormat;
        int width;
        int height;
    }

    /**
     * All fields stay zero until the first output format change.
     */
    private OutputFormatValues mBufferedFormatValues = new OutputFormatValues();

    /**
     * One entry per queued input; seq equals the output's presentationTimeUs / 1000, while pts is
     * the caller's timestamp, not codec time.
     */
    static final class FrameInfo {
        long seq;
        long pts;
        boolean isKeyFrame;
        int width;
        int height;

        public FrameInfo(long seq, long pts, boolean isKeyFrame, int width, int height) {
            this.seq = seq;
            this.pts = pts;
            this.isKeyFrame = isKeyFrame;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Entries are appended in submission order; flush and the drain in putFrame clear it.
     */
    ArrayList<FrameInfo> frameInfoList;

    /**
     * Drains at most one output per call without blocking. Returns 1 for the jump after a flush, 0
     * for buffer or format changes and empty output, the YUV size for a converted frame, -1 when
     * nothing is ready or there is no codec, and fatal on IllegalStateException.
     */
    public int getFrame() {
        synchronized (decodeLock) {
            // The first call after putFrame flushed reports the anchor sequence and returns 1
            // without dequeuing.
            if (jumpNext) {
                jumpNext = false;
                decodeSeq = anchorSeq;
                return 1;
            }

            if (decoder != null) {
                try {
                    int decodeOutputBufferIndex = decoder.dequeueOutputBuffer(decodeInfo, 0);
                    if (decodeOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        Logger.info("yy-videodecoder", "decoder output buffers changed");
                        decodeOutputBuffers = decoder.getOutputBuffers();
                        return 0;
                    } else if (decodeOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        outputFormat = decoder.getOutputFormat();
                        Logger.info("yy-videodecoder", "decoder output format changed: " + outputFormat);
                        // Crop bounds are inclusive, so left 0 and right 1279 give a width of
                        // 1280.
                        decodedWidth = outputFormat.getInteger(MediaFormat.KEY_CROP_RIGHT) - outputFormat.getInteger(MediaFormat.KEY_CROP_LEFT) + 1;
                        decodedHeight = outputFormat.getInteger(MediaFormat.KEY_CROP_BOTTOM) - outputFormat.getInteger(MediaFormat.KEY_CROP_TOP) + 1;
                        mBufferedFormatValues.cropLeft = outputFormat.getInteger(MediaFormat.KEY_CROP_LEFT);
                        mBufferedFormatValues.cropRight = outputFormat.getInteger(MediaFormat.KEY_CROP_RIGHT);
                        mBufferedFormatValues.cropTop = outputFormat.getInteger(MediaFormat.KEY_CROP_TOP);
                        mBufferedFormatValues.cropBottom = outputFormat.getInteger(MediaFormat.KEY_CROP_BOTTOM);
                        mBufferedFormatValues.stride = outputFormat.getInteger(MediaFormat.KEY_STRIDE);
                        mBufferedFormatValues.sliceHeight = outputFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT);
                        mBufferedFormatValues.colorFormat = outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                        mBufferedFormatValues.width = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
                        mBufferedFormatValues.height = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);
                        return 0;
                    } else if (decodeOutputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // Converts the presentation time back to the sequence number and fills
                        // decodeSeq, decodePts and the caller's size.
                        updateOutputFrameInfo(decodeInfo.presentationTimeUs / 1000);
                        // clear sets position back to 0 and the limit to capacity; the conversion
                        // reads from position().
                        decodeOutputBuffers[decodeOutputBufferIndex].clear();
                        // Must run before the crop values are copied, since it may shrink
                        // cropRight and cropBottom.
                        fixDecodeFrameSize();
                        int cropLeft = mBufferedFormatValues.cropLeft;
                        int cropRight = mBufferedFormatValues.cropRight;
                        int cropTop = mBufferedFormatValues.cropTop;
                        int cropBottom = mBufferedFormatValues.cropBottom;

                        int stride = mBufferedFormatValues.stride;
                        int sliceHeight = mBufferedFormatValues.sliceHeight;
                        int colorFormat = mBufferedFormatValues.colorFormat;

                        // device-specific workarounds for wrongly reported stride / slice height
                        if (Build.MODEL.startsWith("MI 3")) {
                            // The visible size is rounded up to the next multiple of 16 wide and
                            // 32 high: w 1288 gives 1287 & ~15 = 1280 + 16 = 1296, h 720 gives 719
                            // & ~31 = 704 + 32 = 736. The reported values are replaced only when
                            // they equal 720 and 1280.
                            int w = cropRight - cropLeft + 1;
                            int h = cropBottom - cropTop + 1;

                            w = (w - 1) & ~(16 - 1);
                            h = (h - 1) & ~(32 - 1);

                            w += 16;
                            h += 32;
                            if (stride != w && stride == 720) {
                                stride = w;
                            }
                            if (sliceHeight != h && sliceHeight == 1280) {
                                sliceHeight = h;
                            }
                        } else if (Build.MODEL.startsWith("MI NOTE Pro")) {
                            // On this model the format's width and height are used as stride and
                            // slice height.
                            stride = mBufferedFormatValues.width;
                            sliceHeight = mBufferedFormatValues.height;
                        }

                        int yuvSize;
                        // An empty buffer, such as a bare end-of-stream, skips conversion and
                        // yields 0.
                        if (decodeInfo.size != 0) {
                            yuvSize = mProxy.codec_convert2Yuv420p(colorFormat, decodeOutputBuffers[decodeOutputBufferIndex], decodeOutputBuffers[decodeOutputBufferIndex].position(), cropLeft, cropRight, cropTop, cropBottom, stride, sliceHeight);
                        } else {
                            Logger.debug("yy-videodecoder", "Empty output");
                            yuvSize = 0;
                        }

                        // Released without rendering only after the conversion has copied the data
                        // out.
                        decoder.releaseOutputBuffer(decodeOutputBufferIndex, false);

                        // The end-of-stream output ends the drain; notifyAll wakes
                        // WaitForLastFrames, and it is legal because decodeLock is held.
                        if ((decodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                            gotAllLastFrames = 1;
                            decodeLock.notifyAll();

                            if (decodeInfo.size == 0) {
                                Logger.debug("yy-videodecoder", "Got pure EOS");
                            } else {
                                Logger.debug("yy-videodecoder", "Got loaded EOS");
                            }
                        }
                        return yuvSize;
                    }
                    // Reached for INFO_TRY_AGAIN_LATER.
                    return -1;

                } catch (IllegalStateException illegalStateException) {
                    illegalStateException.printStackTrace();
                    // The codec is stopped and released here, so putFrame returns fatal until open
                    // runs again; the nested decodeLock acquire works because Java monitors are
                    // reentrant.
                    safeStopAndRelease();
                    Logger.info("yy-videodecoder", "got IllegalStateException when getFrame ");
                    return S_DECODE_ERR_FATAL;
                }
            }
        }
        return -1;
    }

    /**
     * AVC only. When the caller's size differs from the decoded crop but both cover the same
     * number of 16-pixel macroblocks, the decoded size and crop are shrunk to the caller's size.
     * E.g. caller 1920x1080 against decoded 1920x1088: 1079 & ~15 and 1087 & ~15 are both 1072, so
     * decodedHeight becomes 1080 and cropBottom = cropTop + 1079. It never grows the size and
     * skips when the caller's size is 1 or less.
     */
    private void fixDecodeFrameSize() {
        if (mType != "video/avc") {
            return;
        }
        if (frameWidthCaclByCaller == decodedWidth && frameHeightCaclByCaller == decodedHeight) {
            return;
        }

        if (frameWidthCaclByCaller <= 1 || frameHeightCaclByCaller <= 1) {
            return;
        }

        int wFrameSizeIn16MB = frameWidthCaclByCaller - 1 & ~((16) - 1);
        int wDecodeSizeIn16MB = decodedWidth - 1 & ~((16) - 1);
        int hFrameSizeIn16MB = frameHeightCaclByCaller - 1 & ~((16) - 1);
        int hDecodeSizeIn16MB = decodedHeight - 1 & ~((16) - 1);

        if (wFrameSizeIn16MB != wDecodeSizeIn16MB
                || hFrameSizeIn16MB != hDecodeSizeIn16MB) {
            Logger.debug("yy-videodecoder", "mb size mismatch, there must be sth wrong! "
                    + frameWidthCaclByCaller + "x" + frameHeightCaclByCaller + " and "
                    + decodedWidth + "x" + decodedHeight);
            return;
        }

        if (frameWidthCaclByCaller < decodedWidth) {
            Logger.debug("yy-videodecoder", "fix width:" + decodedWidth + "->" + frameWidthCaclByCaller);
            decodedWidth = frameWidthCaclByCaller;
            mBufferedFormatValues.cropRight = mBufferedFormatValues.cropLeft + decodedWidth - 1;
        }

        if (frameHeightCaclByCaller < decodedHeight) {
            Logger.debug("yy-videodecoder", "fix height:" + decodedHeight + "->" + frameHeightCaclByCaller);
            decodedHeight = frameHeightCaclByCaller;
            mBufferedFormatValues.cropBottom = mBufferedFormatValues.cropTop + decodedHeight - 1;
        }
    }

    /**
     * Errors from stop are logged and release still runs, so decoder is always null afterwards;
     * callers must check decoder is non-null first.
     */
    private void safeStopAndRelease() {
        synchronized (decodeLock) {
            try {
                decoder.stop();
            } catch (IllegalStateException e) {
                Logger.error("yy-videodecoder", "stop crash");
                e.printStackTrace();
            }
            decoder.release();
            decoder = null;
        }
        Logger.info("yy-videodecoder", "safeStopAndRelease");
    }

    /**
     * An IllegalStateException from flush is logged and swallowed so callers go on to clear their
     * own state.
     */
    private void safeFlush() {
        synchronized (decodeLock) {
            try {
                decoder.flush();
            } catch (IllegalStateException e) {
                Logger.error("yy-videodecoder", "flush crash");
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks for the entry whose seq equals the output's presentation time and, separately, the
     * entry with the smallest caller timestamp. A matching key frame, outside reorder mode, drops
     * every entry up to its seq; e.g. with seqs 5, 6, 7 and key frame 7 output, all three go.
     * Otherwise only the chosen entry is removed.
     */
    private void updateOutputFrameInfo(long presentationTime) {
        if (frameInfoList.isEmpty()) {
            decodeSeq = 0;
            decodePts = 0;
            frameWidthCaclByCaller = 0;
            frameHeightCaclByCaller = 0;

            Logger.error("yy-videodecoder", "in fun:updateOutputFrameInfo frameInfoList isempty");
            return;
        }

        FrameInfo firstFrameInfo = frameInfoList.get(0);

        FrameInfo outFrameInfo = null;

        boolean bFinded = false;

        // find the entry matching the output seq and the entry with the smallest pts
        for (FrameInfo fi : frameInfoList) {
            // No break, so if several entries share a seq the last one is used.
            if (fi.seq == presentationTime) {
                outFrameInfo = fi;
                bFinded = true;
            }

            if (fi.pts < firstFrameInfo.pts) {
                firstFrameInfo = fi;
            }
        }

        // bFinded guarantees outFrameInfo is non-null here.
        if (bFinded && outFrameInfo.isKeyFrame && !isReorderHack) {
            decodeSeq = outFrameInfo.seq;
            decodePts = outFrameInfo.pts;
            frameWidthCaclByCaller = outFrameInfo.width;
            frameHeightCaclByCaller = outFrameInfo.height;

            Iterator<FrameInfo> it = frameInfoList.iterator();
            while (it.hasNext()) {
                FrameInfo fi = it.next();
                if (fi.seq <= outFrameInfo.seq) {
                    it.remove();
                }
            }

            if (Logger.isDebugEnabled()) {
                Logger.debug("yy-videodecoder", "getFrame from decoder, out seq:" + presentationTime + ", fix seq:" + decodeSeq + ", now fl size:" + frameInfoList.size());
            }
        } else {
            FrameInfo correctFrameInfo = firstFrameInfo;
            if (!isReorderHack) {
                correctFrameInfo = outFrameInfo;
            }

            if (correctFrameInfo != null) {
                decodeSeq = correctFrameInfo.seq;
                decodePts = correctFrameInfo.pts;
                frameWidthCaclByCaller = correctFrameInfo.width;
                frameHeightCaclByCaller = correctFrameInfo.height;

                frameInfoList.remove(correctFrameInfo);

                if (Logger.isDebugEnabled()) {
                    Logger.debug("yy-videodecoder", "getFrame from decoder, out seq:" + presentationTime + ", fix seq:" + decodeSeq + ", now fl size:" + frameInfoList.size());
                }
            } else {
                // With no match the caller size becomes 0, so fixDecodeFrameSize leaves the crop
                // alone for this frame.
                decodeSeq = 0;
                decodePts = 0;
                frameWidthCaclByCaller = 0;
                frameHeightCaclByCaller = 0;

                Logger.error("yy-videodecoder", "in fun:updateOutputFrameInfo outFrameInfo is empty! seq:" + presentationTime + ", isReorderHack:" + isReorderHack);
            }
        }
    }

    static {
        // Created once at class load and shared by every instance.
        decodeGlobalLock = new Object();
    }
}
