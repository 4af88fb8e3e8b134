/*
 * Java side of the native local player, extending CodecProxy. It declares native methods for
 * configuration, prepare/start/seek/pause/stop, muting, surface handling and pixel conversion. The
 * two CodecProxy hooks are passed straight to their native counterparts. Public callback methods
 * forward player status, parsed statistics and decoded-frame notices to a DecodeCallback and a
 * LocalPlayerSession.PlayerStatusListener. Hardware decoding is a two-step setup: when the device
 * supports it, the constructor creates a MediaCodecDecoder2ForLocalPlayer bound to this proxy.
 * initHardwareCodec must then run before the config getters return anything other than 0 or false.
 */
package com.lorlator.mobile.localplayer;

import android.os.Process;

import com.lorlator.mobile.codec.CodecProxy;
import com.lorlator.mobile.codec.HardwareCodecConfig;
import com.lorlator.mobile.codec.MediaCodecDecoder2ForLocalPlayer;
import com.lorlator.mobile.util.MediaLog;
import com.lorlator.mobile.util.SdkEnvironment;

import java.nio.ByteBuffer;

public class LocalPlayerJniProxy extends CodecProxy {

   private static final String TAG = "yy-localplayer";

    // Handles owned by the native side
    private long native_mediaHandler;

    private long native_mediaSdkHelper;

    /**
     * Assigned together with the native log switch in setLogHandler, so it is non-null exactly
     * when native log handling was last enabled.
     */
    private MediaLog.LogWriter mLogHandler;
    private LocalPlayerSession.PlayerStatusListener mCallback;
    /**
     * One instance is created per proxy and handed to every onFrame call; it has no fields of its
     * own.
     */
    private OutputBuffer mOutputBuffer;
    private DecodeCallback mDecodeCallback;

    /**
     * Stays null when hardware decoding is unsupported; initHardwareCodec and unInitHardwareCodec
     * dereference it only under the same isHwSupported check.
     */
    private MediaCodecDecoder2ForLocalPlayer decoder2;
    private HardwareCodecConfig mCodecConfig;

    public interface DecodeCallback {
        void onStarted(int sid, int type);
        void onPrepared(int sid);
        void onFrame(OutputBuffer outputBuffer, int width, int height, int lineSize, int tsMs);
    }

    /**
     * The constructor is private, so only this proxy can create OutputBuffer instances.
     */
    public final class OutputBuffer {
        private OutputBuffer() {

        }
    }

    public LocalPlayerJniProxy() {
        native_mediaHandler = 0;
        native_mediaSdkHelper = 0;
        mLogHandler = null;

        mOutputBuffer = new OutputBuffer();
        mDecodeCallback = null;

        decoder2 = null;
        mCodecConfig = null;
        if (HardwareCodecConfig.isHwSupported()) {
            // The decoder is constructed with this proxy before setJniObject is called on it, so
            // setJniObject always runs on a decoder already tied to this proxy.
            decoder2 = new MediaCodecDecoder2ForLocalPlayer(this, null);
            decoder2.setJniObject();
        }
    }

    public static native void getYuv420pFromImagePlane(byte[] yuv, int width, int height,
                                              ByteBuffer y, int yRowStride, int yPixelStride,
                                             ByteBuffer u, int uRowStride, int uPixelStride,
                                              ByteBuffer v, int vRowStride, int vPixelStride);

    public static native void fillByteBuffer(ByteBuffer buffer, byte v, int len, int offset);

    private native void yylocalplayer_enable_log_handler(boolean enable);
    public  native void yylocalplayer_set_debug_mode(boolean debug);
    public  native boolean yylocalplayer_createSdkIns(int imgMode);
    public  native void yylocalplayer_releaseSdkIns();
    public  native void yylocalplayer_set_build_info(
            int targetSdkVer, String buildId, String branchName, boolean isDebugVer,
            String gitInfo);

    /**
     * Passes every argument unchanged to the native converter and returns its int result as is.
     */
    @Override
    public int codec_convert2Yuv420p(int pixelFmt,
                                     ByteBuffer yuv420p, int yuv420pLen,
                                     int width, int height, int yPitch,
                                     int uPitch, int vPitch, int uvPixStride) {
        return yylocalplayer_convert2Yuv420p(pixelFmt, yuv420p, yuv420pLen, width, height, yPitch, uPitch, vPitch, uvPixStride);
    }

    @Override
    public int codec_hardware_decoder_put_frame(ByteBuffer encodedData) {
        // The encoded buffer is handed to native code as is, and native's status is returned to
        // the caller.
        return yylocalplayer_hardware_decoder_put_frame(encodedData);
    }

    public native int yylocalplayer_convert2Yuv420p(int pixelFmt,
                                                    ByteBuffer yuv420p, int yuv420pLen,
                                                    int width, int height, int yPitch,
                                                    int uPitch, int vPitch, int uvPixStride);
    public native int yylocalplayer_hardware_decoder_put_frame(ByteBuffer encodedData);

    public native void nativeSetWaitSurfaceAvailable(boolean bWait);
    public native void nativeHandleSurfaceAvailable();

    public native void nativeConfig(int[] cfgs, int[] values);

    public native int  nativeStart();
    public native void nativeStop();
    public native void nativeReset();
    public native int  nativePrepare(String playerMeta, String prepareParam);
    public native void nativeSeek(int progressMs);
    public native void nativePause();
    public native void nativeResume();
    public native int  nativeStart2(int flag);
    public native int  nativeGetProgress();

    // 静音
    public native void yylocalplayer_mutePlayer(boolean mute);
    public native void yylocalplayer_setHWDocederForceDisable(int swicher);
    // 设置硬解
    public native void yylocalplayer_setHWDecoderMask(int mask);

    public native void nativeDisableAudio();
    public native void nativeEnableAudio();

    public native void notifyFirstRender();

    final native boolean native_copy(ByteBuffer frame);

    public void onLogHandlerCallback(String log) {
    }

    public void setLocalPlayerCallback(LocalPlayerSession.PlayerStatusListener callback) {
        mCallback = callback;
    }

    /**
     * A status of 1 goes only to the DecodeCallback and returns early, so the PlayerStatusListener
     * never sees it. A status of 0 goes to the DecodeCallback, if set, and then to the listener.
     * Any other status goes only to the listener. For example, (7, 1, 2) results in onStarted(7,
     * 2) and nothing else.
     */
    public void playStatusCallback(int sid, int status, int param) {
        // 1: started, 0: prepared
        if (status == 1) {
            if(mDecodeCallback != null) {
                mDecodeCallback.onStarted(sid, param);
            }
            LocalPlayerLogger.debug(TAG, "playStatusCallback STATUS_STARTED");
            return;
        } else if(status == 0) {
            if(mDecodeCallback != null) {
                mDecodeCallback.onPrepared(sid);
                // This debug line is written only when a DecodeCallback is set.
                LocalPlayerLogger.debug(TAG, "playStatusCallback STATUS_PREPARED");
            }
        }

        if(mCallback != null) {
            mCallback.onPlayStatus(sid, status, param);
        }
    }

    /**
     * An empty array is never parsed. A truncated record makes parse return null, so onStats is
     * skipped and the record is dropped apart from the log line.
     */
    public void reportStatCallback(int sid, byte[] st) {
        LocalPlayerLogger.debug(TAG, "statistics sessionId=" + sid);
        if(mCallback != null && st.length > 0) {
            LocalPlayerSession.PlayerStats stats = LocalPlayerSession.PlayerStats.parse(st);
            if (stats != null) {
                mCallback.onStats(sid, stats);
            }
        }
    }

    /**
     * Changes the priority of the calling thread. Only a SecurityException is turned into false;
     * any other exception propagates to the caller.
     */
    public boolean setThreadPriority(int priority) {
        try {
            Process.setThreadPriority(priority);
        } catch (SecurityException e) {
            LocalPlayerLogger.error(TAG, "permission denied.");
            return false;
        }
        return true;
    }

    public void setLogHandler(MediaLog.LogWriter handler) {
        if (handler != null) {
            // The handler is stored before native logging is switched on, and native logging is
            // switched off before the handler is cleared, so the field is set whenever native
            // logging is enabled.
            mLogHandler = handler;
            yylocalplayer_enable_log_handler(true);
        } else {
            yylocalplayer_enable_log_handler(false);
            mLogHandler = null;
        }
    }

    public void setDecodeCallback(DecodeCallback callback) {
        mDecodeCallback = callback;
    }

    /**
     * Forwards the size, line size and timestamp with the shared OutputBuffer; if no
     * DecodeCallback is set, the frame notice is dropped.
     */
    public void onVideoDecodeCallBack(int sessionId, int w, int h, int lineSize, int tsMS, byte pictureType) {
        if(mDecodeCallback != null) {
            mDecodeCallback.onFrame(mOutputBuffer, w, h, lineSize, tsMS);
        }
    }
    /**
     * Catching Throwable also catches Errors. If HardwareCodecConfig's constructor throws,
     * mCodecConfig keeps its previous value, which is null on a first call, so the getters keep
     * returning 0 or false. If setConfig throws, the config is kept but the decoder was not given
     * it.
     */
    public void initHardwareCodec() {
        if (HardwareCodecConfig.isHwSupported()) {
            try {
                mCodecConfig = new HardwareCodecConfig(true);
                decoder2.setConfig(mCodecConfig.decoders);
            } catch (Throwable e) {
                MediaLog.w(TAG, "initHardwareCodec throws", e);
            }
        }
    }

    /**
     * Returns 0 until initHardwareCodec has built a config.
     */
    @Override
    public int getHWDecoderCfg() {
        if (mCodecConfig == null) {
            LocalPlayerLogger.error(TAG, "getHWDecoderCfg error! codecConfig not init yet");
            return 0;
        }
        return mCodecConfig.hwConfig;
    }

    public void unInitHardwareCodec() {
        if (HardwareCodecConfig.isHwSupported()) {
            // Clearing the config makes every getter below fall back to 0 or false, and the
            // decoder's config is cleared to match.
            mCodecConfig = null;
            decoder2.setConfig(null);
        }
    }

    public boolean isSupportHardWareEncode() {
        if (mCodecConfig == null) {
            LocalPlayerLogger.error(TAG, "isSupportHardWareEncode error! codecConfig not init yet");
            return false;
        }

        // The force-disable setting clears only bit 0, and bits 0 and 2 are then tested. For
        // example, 0x5 becomes 0x4, and 0x4 & 0x5 = 4 gives true. 0x1 becomes 0, which gives
        // false.
        int encodeCfg = mCodecConfig.encoderConfig;
        if (SdkEnvironment.CONFIG.hwEncoderForceDisabled == 1) {
            encodeCfg &= 0XFFFFFFFE;
        }
        boolean supportHW = ((encodeCfg & 0X5) > 0) ? true : false;
        LocalPlayerLogger.error(TAG, "isSupportHardWareEncode = " + supportHW);
        return supportHW;
    }

    /**
     * A return of 0 means either "not initialised" or a decoderConfig of 0; callers cannot tell
     * these apart.
     */
    public int getDecoderCfg() {
        if (mCodecConfig == null) {
            LocalPlayerLogger.error(TAG, "getDecoderCfg error! codecConfig not init yet");
            return 0;
        }
        LocalPlayerLogger.error(TAG, "getDecoderCfg = " + mCodecConfig.decoderConfig);
        return mCodecConfig.decoderConfig;

    }

    /**
     * This getter and the two after it pass HardwareCodecConfig values through as ints and return
     * 0 before initHardwareCodec.
     */
    public int getHWDecoderEnable() {
        if (mCodecConfig == null) {
            LocalPlayerLogger.error(TAG, "getDecoderCfg error! codecConfig not init yet");
            return 0;
        }
        LocalPlayerLogger.error(TAG, "getHWDecoderEnable = " + mCodecConfig.hasDecoderConfig());
        return mCodecConfig.hasDecoderConfig();
    }
    public int getHWEncoderEnable() {
        if (mCodecConfig == null) {
            LocalPlayerLogger.error(TAG, "getEncoderCfg error! codecConfig not init yet");
            return 0;
        }
        LocalPlayerLogger.error(TAG, "getHWEncoderEnable = " + mCodecConfig.hasAvcEncoder());
        return mCodecConfig.hasAvcEncoder();
    }
    public int getHDEncodingEnable() {
        if (mCodecConfig == null) {
            LocalPlayerLogger.error(TAG, "getEncoderCfg error! codecConfig not init yet");
            return 0;
        }
        LocalPlayerLogger.error(TAG, "getHDEncodingEnable = " + mCodecConfig.isEncodeMonitored());
        return mCodecConfig.isEncodeMonitored();
    }
    /**
     * Any positive setting counts as disabled here, while isSupportHardWareEncode clears its bit
     * only when the encoder setting equals exactly 1.
     */
    public int isHWDecoderForceDisable() {
        if(SdkEnvironment.CONFIG.hwDecoderForceDisabled > 0) {
            return 1;
        } else {
            return 0;
        }
    }
    public int isHWEncoderForceDisable() {
        if(SdkEnvironment.CONFIG.hwEncoderForceDisabled > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    public static native void triggerCrash();
    public static native void nativeSetExtraPlayStrategyForABTest(int testType);
    public static native void nativeSetExtraTypeForABTest(boolean enable);
    public static native void restoreTransferCallback();
    /**
     * Logs, then forwards to nativeHandleSurfaceAvailable on the calling thread.
     */
    public void onSurfaceAvailable() {
        LocalPlayerLogger.debug(TAG, "onSurfaceAvailable");
        nativeHandleSurfaceAvailable();
    }
}
