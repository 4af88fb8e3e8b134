/*
 * Connects Java callers to a native video engine: it declares the native entry points, turns
 * incoming events into Android messages or callbacks, and holds the hardware codec setup that the
 * native side queries. Event methods named on... go one of three ways: director results go
 * straight to the registered Messenger as Bundles, numeric events become MsgSender command codes,
 * and decoded frames go to the DecodeCallback together with preallocated per-uid arrays.
 * initHardwareCodec must run before the codec query methods, which otherwise log and return 0 or
 * false. mMsgSender, mCodecConfig and the per-frame arrays are shared by all of these paths.
 */
package com.ralbevan.mobile.videosdk;

import android.os.Bundle;
import android.os.Debug;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;

import com.ralbevan.mobile.codec.CodecProxy;
import com.ralbevan.mobile.codec.HardwareCodecConfig;
import com.ralbevan.mobile.codec.MediaCodecDecoder2ForYyvideo;
import com.ralbevan.mobile.codec.MediaCodecEncoder2;
import com.ralbevan.mobile.util.AppSubType;
import com.ralbevan.mobile.util.AppType;
import com.ralbevan.mobile.util.Logger;
import com.ralbevan.mobile.util.SdkEnvironment;
import com.ralbevan.mobile.video.MsgSender;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;

public class YYVideoJniProxy extends CodecProxy {

    /**
     * Used as the tag for error logs and as the first argument to the external log handler, so
     * native log lines are labelled with it.
     */
    private static final String TAG = "yy-video";

    /**
     * Both handles are set to 0 in the constructor, and no other Java method in this class reads
     * or writes them.
     */
    private long native_videoHandler;
    private long native_videoSdkHelper;
    /**
     * Created once in the constructor and never replaced, so registerMessenger only swaps its
     * messenger field and every sendCmd path keeps using the same sender.
     */
    private MsgSender mMsgSender;
    /**
     * Stays null until setDecodeCallback is called; while it is null, both decode callbacks drop
     * the frame and only close the trace pair.
     */
    private DecodeCallback mDecodeCallback;
    /**
     * Like the interactiveInfo and color arrays below, this is allocated once with
     * MAX_BLEND_UID_COUNT slots and never reassigned, so each frame callback receives the same
     * array instance and a receiver that keeps values past the call must copy them.
     */
    private long[] blendUids;
    /**
     * The eight interactiveInfo arrays are parallel: slot i of each describes the same entry, and
     * they are passed to onVideoFrameInfo as a group.
     */
    private int[] interactiveInfo_seatId;
    private long[] interactiveInfo_uid;
    private int[] interactiveInfo_width;
    private int[] interactiveInfo_height;
    private int[] interactiveInfo_left;
    private int[] interactiveInfo_right;
    private int[] interactiveInfo_top;
    private int[] interactiveInfo_bottom;
    /**
     * Each has MAX_BLEND_UID_COUNT slots and follows the interactiveInfo arrays slot for slot when
     * handed to onVideoFrameInfo.
     */
    private int[] colorMatrixArray;
    private int[] isFullrangeArray;
    /**
     * Stored as an int, 1 for enabled and 0 for disabled; it starts at 1 and setAtalsEnabled is
     * the only method here that changes it.
     */
    private int atlasEnabled;
    /**
     * A single instance reused for every frame callback; copyFrame on it always goes through this
     * proxy's native_copy.
     */
    private OutputBuffer mOutputBuffer;
    /**
     * When this is null, onLogHandlerCallback drops the log line; setLogHandler keeps it in step
     * with the native enable flag.
     */
    private Logger.LogCallback mLogHandler;
    private YYVideoInterface.StatResultReportListener sdkStatResultReportListener;

    /**
     * Sets the length of all eleven per-uid arrays, so the native side and the receivers can index
     * at most slots 0 through 8.
     */
    public static final int MAX_BLEND_UID_COUNT = 9;

    public static final int FRAME_NORMAL_LIVE = 0;
    public static final int FRAME_MOBILE_GAME_LIVE = 1;

    /**
     * Both codec objects stay null unless HardwareCodecConfig.isSdkSupported() was true in the
     * constructor, so every method that uses them checks the same condition first.
     */
    private MediaCodecEncoder2 encoder2;
    private MediaCodecDecoder2ForYyvideo decoder2;
    /**
     * Null until initHardwareCodec and again after unInitHardwareCodec; every query method tests
     * it and returns 0 or false while it is null.
     */
    private HardwareCodecConfig mCodecConfig;
    /**
     * Final because it is registered with SdkEnvironment.CONFIG exactly once, in the constructor.
     */
    private final ConfigChangeReceiver mConfigChangeListenr;
    /**
     * Read only by initGlobalRecvUdpPortMap; while it is null that method does nothing.
     */
    private YYVideoInterface.SdkDataListener sdkDataListener;

    public AppType currentAppType;
    public AppSubType currentAppSubType;

    public boolean fixGameOrientation;

    /**
     * Handed to DecodeCallback receivers so they can pull frame data on demand through the
     * enclosing proxy rather than receiving a buffer in the callback arguments.
     */
    final public class OutputBuffer {
        /**
         * Fills the caller-supplied buffer through the enclosing proxy's native_copy and returns
         * that call's boolean unchanged, bracketed by trace markers.
         */
        public final boolean copyFrame(ByteBuffer buffer) {
            AppMethodBeat.i(27575);
            boolean native_copy = native_copy(buffer);
            AppMethodBeat.o(27575);
            return native_copy;
        }
    }

    /**
     * Both methods receive the shared OutputBuffer; onVideoFrame gets the blendUids array and
     * scalar frame data, while onVideoFrameInfo gets the parallel per-uid arrays.
     */
    interface DecodeCallback {
        void onVideoFrame(OutputBuffer outputBuffer, int frameWidth, int frameHeight, byte rotation,
                          int cropRight, long[] blendUids, int cropLeft, int cropTop, int alphaWidth,
                          int alphaHeight, int uidCount, int dropCount, int launchTimestamp,
                          int flashTimestamp, byte httpGrade, byte is442, byte isH265, boolean isH264OB, boolean isKeyFrame);
        /**
         * The eleven array arguments are the proxy's own preallocated fields, each
         * MAX_BLEND_UID_COUNT long, and they are passed in the same order on every call.
         */
        void onVideoFrameInfo(OutputBuffer outputBuffer, int mediaType, long timestamp, int backgroundColor, int onOffFlag,
                          int[] uid_width, int[] uid_height, int[] uid_seatId, long[] uid_id,int[] uid_left,
                          int[] uid_right,int[] uid_top,int[] uid_bottom,int[] colorMatrix, int[] isFull);
    }

    /**
     * Allocates every per-frame array once, registers for config changes, and builds the hardware
     * encoder and decoder only when the platform supports them; AppMethodBeat.i and
     * AppMethodBeat.o bracket this and every traced method with a matching id.
     */
    public YYVideoJniProxy() {
        AppMethodBeat.i(27589);
        sdkDataListener = null;

        currentAppType = AppType.Unknown;
        currentAppSubType = AppSubType.Unknown;
        fixGameOrientation = false;

        native_videoHandler = 0;
        native_videoSdkHelper = 0;
        mMsgSender = new MsgSender();
        mDecodeCallback = null;
        blendUids = new long[MAX_BLEND_UID_COUNT];
        interactiveInfo_seatId = new int[MAX_BLEND_UID_COUNT];
        interactiveInfo_uid = new long[MAX_BLEND_UID_COUNT];
        interactiveInfo_width = new int[MAX_BLEND_UID_COUNT];
        interactiveInfo_height = new int[MAX_BLEND_UID_COUNT];
        interactiveInfo_left = new int[MAX_BLEND_UID_COUNT];
        interactiveInfo_right = new int[MAX_BLEND_UID_COUNT];
        interactiveInfo_top = new int[MAX_BLEND_UID_COUNT];
        interactiveInfo_bottom = new int[MAX_BLEND_UID_COUNT];
        colorMatrixArray = new int[MAX_BLEND_UID_COUNT];
        isFullrangeArray = new int[MAX_BLEND_UID_COUNT];
        atlasEnabled = 1;
        mOutputBuffer = new OutputBuffer();
        mLogHandler = null;
        sdkStatResultReportListener = null;
        encoder2 = null;
        decoder2 = null;
        mCodecConfig = null;
        mConfigChangeListenr = new ConfigChangeReceiver();
        // Registering here means a config change can trigger a 12000 command through mMsgSender as
        // soon as the constructor finishes, even before a Messenger is registered.
        SdkEnvironment.CONFIG.addCallback(mConfigChangeListenr);

        // Each codec gets this proxy as its CodecProxy, so it can call back into the codec_
        // overrides below; setJniObject runs right after construction, before initHardwareCodec
        // gives the codec any config.
        if (HardwareCodecConfig.isSdkSupported()) {
            encoder2 = new MediaCodecEncoder2(this, null);
            encoder2.setJniObject();

            decoder2 = new MediaCodecDecoder2ForYyvideo(this, null);
            decoder2.setJniObject();
        }
        AppMethodBeat.o(27589);
    }

    /**
     * Passes every argument unchanged to the native yyvideo_convert2Yuv420p and returns its int
     * result, so the format, size, rotation and flip rules are whatever the native side applies.
     */
    @Override
    public int codec_convert2Yuv420p(int dst_format, ByteBuffer dst_image, int dst_width, int dst_height, int I420_line_width, int rotation, int needFlip, int src_width, int src_height) {
        AppMethodBeat.i(27577);
        int yyvideo_convert2Yuv420p = yyvideo_convert2Yuv420p(dst_format, dst_image, dst_width, dst_height, I420_line_width, rotation, needFlip, src_width, src_height);
        AppMethodBeat.o(27577);
        return yyvideo_convert2Yuv420p;
    }

    /**
     * Forwards the decoder's frame buffer unchanged to native yyvideo_hardware_decoder_put_frame
     * and returns its status code as-is.
     */
    @Override
    public int codec_hardware_decoder_put_frame(ByteBuffer frameData) {
        AppMethodBeat.i(27578);
        int yyvideo_hardware_decoder_put_frame = yyvideo_hardware_decoder_put_frame(frameData);
        AppMethodBeat.o(27578);
        return yyvideo_hardware_decoder_put_frame;
    }

    /**
     * Replaces the target on the shared MsgSender; the director callbacks read this field
     * directly, so a later unregisterMessenger makes them log and return without sending.
     */
    public void registerMessenger(Messenger msger) {
        mMsgSender.messenger = msger;
    }

    public void unregisterMessenger() {
        mMsgSender.messenger = null;
    }

    /**
     * Packs the redirect result into a Bundle under fixed keys and sends it as message 13000 to
     * the registered Messenger; with no Messenger the call only logs at debug level and returns.
     */
    public void onRedirectDirectorCallback(int size, int[] ips, short[][] tcpPorts, short[][] udpPorts, long timestamp, long sid, byte[] cookie, int fixedServerType, int recognizedType) {
        AppMethodBeat.i(27579);
        Message message;
        if (this.mMsgSender.messenger == null) {
            Logger.debug("yy-biz", "sendSimpleCmd: null mMessenger");
            AppMethodBeat.o(27579);
            return;
        }
        try {
            message = Message.obtain(null, 13000);
            Bundle bundle = new Bundle();
            bundle.putInt("size", size);
            bundle.putIntArray("ips", ips);
            // The two-dimensional port arrays go in as Serializable because Bundle has no typed
            // putter for short[][], so the receiver must read them with getSerializable and cast.
            bundle.putSerializable("tcpPorts", tcpPorts);
            bundle.putSerializable("udpPorts", udpPorts);
            bundle.putLong("timestamp", timestamp);
            bundle.putLong("sid", sid);
            // Keys do not match parameter names: fixedServerType is stored under "mediaType" and
            // recognizedType under "redirectCount", so receivers must read those keys.
            bundle.putInt("mediaType", fixedServerType);
            bundle.putByteArray("cookie", cookie);
            bundle.putInt("redirectCount", recognizedType);
            message.setData(bundle);
            this.mMsgSender.messenger.send(message);
        } catch (Exception e) {
            Logger.error("yy-biz", "send message to Video CallBack failed", e);
            AppMethodBeat.o(27579);
            return;
        }
        AppMethodBeat.o(27579);
    }

    /**
     * Sends uid, sid and the result code as message 13001 under the keys "uid", "sid" and
     * "resCode"; a missing Messenger is logged at error level, unlike the debug log in the
     * redirect callback.
     */
    public void onLoginDirectorResCallback(long uid, long sid, short errCode) {
        AppMethodBeat.i(27580);
        Message message;
        if (this.mMsgSender.messenger == null) {
            Logger.error("yy-biz", "sendSimpleCmd: null mMessenger");
            AppMethodBeat.o(27580);
            return;
        }
        try {
            message = Message.obtain(null, 13001);
            Bundle bundle = new Bundle();
            bundle.putLong("uid", uid);
            bundle.putLong("sid", sid);
            bundle.putShort("resCode", errCode);
            message.setData(bundle);
            this.mMsgSender.messenger.send(message);
        } catch (Exception e) {
            Logger.error("yy-biz", "send message to Video CallBack failed", e);
            AppMethodBeat.o(27580);
            return;
        }
        AppMethodBeat.o(27580);
    }

    /**
     * Translates a small event code into a MsgSender command. For example, cmd 1 sends 5004 with
     * uid, while cmd 0 sends 5003 and drops uid. Only codes 1, 2, 8, 25, 29, 30, 32, 43 to 45 and
     * 60 pass uid along.
     */
    public void onMsgCallBack(int cmd, long uid) {
        AppMethodBeat.i(27581);
        switch (cmd) {
            case 0:
                mMsgSender.sendCmd(5003);
                AppMethodBeat.o(27581);
                return;
            case 1:
                mMsgSender.sendCmd(5004, uid);
                AppMethodBeat.o(27581);
                return;
            case 2:
                mMsgSender.sendCmd(5002, uid);
                AppMethodBeat.o(27581);
                return;
            case 3:
                MsgSender msgSender = mMsgSender;
                msgSender.sendCmd(9000);
                AppMethodBeat.o(27581);
                return;
            case 4:
                MsgSender msgSender2 = mMsgSender;
                msgSender2.sendCmd(9001);
                AppMethodBeat.o(27581);
                return;
            case 5:
                MsgSender msgSender3 = mMsgSender;
                msgSender3.sendCmd(10000);
                AppMethodBeat.o(27581);
                return;
            case 6:
                MsgSender msgSender4 = mMsgSender;
                msgSender4.sendCmd(10001);
                AppMethodBeat.o(27581);
                return;
            case 7:
                MsgSender msgSender5 = mMsgSender;
                msgSender5.sendCmd(5010);
                AppMethodBeat.o(27581);
                return;
            case 8:
                mMsgSender.sendCmd(5011, uid);
                AppMethodBeat.o(27581);
                return;
            case 12:
                MsgSender msgSender6 = mMsgSender;
                msgSender6.sendCmd(11000);
                AppMethodBeat.o(27581);
                return;
            default:
                // Codes that fall out of the first switch are tried here; codes 9 to 11, 13 and 31
                // match no later switch either, so they send nothing.
                switch (cmd) {
                    case 14:
                        MsgSender msgSender7 = mMsgSender;
                        msgSender7.sendCmd(5012);
                        AppMethodBeat.o(27581);
                        return;
                    case 15:
                        MsgSender msgSender8 = mMsgSender;
                        msgSender8.sendCmd(5013);
                        AppMethodBeat.o(27581);
                        return;
                    case 16:
                        MsgSender msgSender9 = mMsgSender;
                        msgSender9.sendCmd(5014);
                        AppMethodBeat.o(27581);
                        return;
                    case 17:
                        mMsgSender.sendCmd(5015);
                        AppMethodBeat.o(27581);
                        return;
                    case 18:
                        mMsgSender.sendCmd(5016);
                        AppMethodBeat.o(27581);
                        return;
                    case 19:
                        mMsgSender.sendCmd(5017);
                        AppMethodBeat.o(27581);
                        return;
                    case 20:
                        mMsgSender.sendCmd(5018);
                        AppMethodBeat.o(27581);
                        return;
                    case 21:
                        mMsgSender.sendCmd(5019);
                        AppMethodBeat.o(27581);
                        return;
                    case 22:
                        MsgSender msgSender10 = mMsgSender;
                        msgSender10.sendCmd(6003);
                        AppMethodBeat.o(27581);
                        return;
                    case 23:
                        MsgSender msgSender11 = mMsgSender;
                        msgSender11.sendCmd(6004);
                        AppMethodBeat.o(27581);
                        return;
                    case 24:
                        mMsgSender.sendCmd(5021);
                        AppMethodBeat.o(27581);
                        return;
                    case 25:
                        mMsgSender.sendCmd(5022, uid);
                        AppMethodBeat.o(27581);
                        return;
                    case 26:
                        mMsgSender.sendCmd(5027);
                        AppMethodBeat.o(27581);
                        return;
                    case 27:
                        mMsgSender.sendCmd(5028);
                        AppMethodBeat.o(27581);
                        return;
                    case 28:
                        mMsgSender.sendCmd(5029);
                        AppMethodBeat.o(27581);
                        return;
                    case 29:
                        mMsgSender.sendCmd(12001, uid);
                        AppMethodBeat.o(27581);
                        return;
                    case 30:
                        mMsgSender.sendCmd(5030, uid);
                        AppMethodBeat.o(27581);
                        return;
                    default:
                        switch (cmd) {
                            case 43:
                                mMsgSender.sendCmd(16001, uid);
                                AppMethodBeat.o(27581);
                                return;
                            case 44:
                                mMsgSender.sendCmd(16002, uid);
                                AppMethodBeat.o(27581);
                                return;
                            case 45:
                                mMsgSender.sendCmd(16003, uid);
                                AppMethodBeat.o(27581);
                                return;
                            default:
                                // Holds the last two mapped codes: 32 becomes 14000 and 60 becomes
                                // 19001, both with uid.
                                switch (cmd) {
                                    case 32:
                                        mMsgSender.sendCmd(14000, uid);
                                        AppMethodBeat.o(27581);
                                        return;
                                    case 60:
                                        MsgSender msgSender12 = mMsgSender;
                                        msgSender12.sendCmd(19001, uid);
                                        AppMethodBeat.o(27581);
                                        return;
                                }
                                // Any code left unmatched, for example 31, 46 or a negative value,
                                // only closes the trace pair and sends no command.
                                AppMethodBeat.o(27581);
                                return;
                        }
                }
        }
    }

    /**
     * Codes 2 and 50 to 54 forward the whole array; for example, 50 becomes 18001 with params.
     * Every other code is reduced to its first element and sent through onMsgCallBack, so code 25
     * with {42, 7} ends as sendCmd(5022, 42).
     */
    public void onMsgLongArrCallBack(int cmd, long[] params) {
        AppMethodBeat.i(27582);
        long uid = 0;
        switch (cmd) {
            case 2:
                mMsgSender.sendCmd(5002, params);
                AppMethodBeat.o(27582);
                return;
            case 50:
                mMsgSender.sendCmd(18001, params);
                AppMethodBeat.o(27582);
                return;
            case 51:
                mMsgSender.sendCmd(18002, params);
                AppMethodBeat.o(27582);
                return;
            case 52:
                mMsgSender.sendCmd(18003, params);
                AppMethodBeat.o(27582);
                return;
            case 53:
                mMsgSender.sendCmd(18004, params);
                AppMethodBeat.o(27582);
                return;
            case 54:
                mMsgSender.sendCmd(18005, params);
                AppMethodBeat.o(27582);
                return;
            // An empty array leaves uid at 0 before delegating; on this branch params must not be
            // null, because reading params.length would throw.
            default:
                if (params.length > 0) {
                    uid = params[0];
                }
                onMsgCallBack(cmd, uid);
                AppMethodBeat.o(27582);
                return;
        }
    }

    /**
     * A single callback slot: setting a new one replaces the old one, and passing null stops frame
     * delivery.
     */
    public void setDecodeCallback(DecodeCallback callback) {
        mDecodeCallback = callback;
    }

    /**
     * The uid argument is not forwarded; receivers get the shared blendUids array instead, and
     * nothing is delivered while no DecodeCallback is set.
     */
    public void onVideoDecodeCallBack(long uid, int width, int height, byte rotation, int cropRight, int cropLeft, int cropTop, int alphaWidth, int alphaHeight, int uidCount, int dropCount, int launchTimestamp, int flashTimestamp, byte httpGrade, byte is442, byte isH265, boolean mediaType, boolean onOffFlag) {
        AppMethodBeat.i(27583);
        if (mDecodeCallback != null) {
            DecodeCallback decodeCallback = mDecodeCallback;
            OutputBuffer outputBuffer = mOutputBuffer;
            DecodeCallback decodeCallback2 = decodeCallback;
            // Arguments bind by position, so the incoming mediaType and onOffFlag booleans arrive
            // in the isH264OB and isKeyFrame parameters of onVideoFrame.
            decodeCallback2.onVideoFrame(outputBuffer, width, height, rotation, cropRight, blendUids, cropLeft, cropTop, alphaWidth, alphaHeight, uidCount, dropCount, launchTimestamp, flashTimestamp, httpGrade, is442, isH265, mediaType, onOffFlag);
        }
        AppMethodBeat.o(27583);
    }

    /**
     * When enabling, the handler is stored before native logging is switched on, so a line
     * arriving at once finds it. When disabling, native logging is switched off first and the
     * field is cleared afterwards.
     */
    public void setLogHandler(Logger.LogCallback logCb) {
        AppMethodBeat.i(27584);
        if (logCb != null) {
            mLogHandler = logCb;
            yyvideo_enable_log_handler(true);
            AppMethodBeat.o(27584);
            return;
        }
        yyvideo_enable_log_handler(false);
        mLogHandler = null;
        AppMethodBeat.o(27584);
    }

    /**
     * Drops the line when no handler is set; otherwise it prints under the yy-video tag.
     */
    public void onLogHandlerCallback(String logString) {
        AppMethodBeat.i(27585);
        if (mLogHandler != null) {
            mLogHandler.print(TAG, logString);
        }
        AppMethodBeat.o(27585);
    }

    /**
     * Arguments bind by position: width fills mediaType, uid fills timestamp, height fills
     * backgroundColor and rotation fills onOffFlag in onVideoFrameInfo.
     */
    public void onVideoDecodeCallBack2(int width, long uid, int height, int rotation) {
        AppMethodBeat.i(27586);
        if (mDecodeCallback != null) {
            mDecodeCallback.onVideoFrameInfo(mOutputBuffer,width,uid, height, rotation,
                    interactiveInfo_width,interactiveInfo_height,interactiveInfo_seatId,interactiveInfo_uid,interactiveInfo_left,
                    interactiveInfo_right,interactiveInfo_top,interactiveInfo_bottom,colorMatrixArray, isFullrangeArray);
        }
        AppMethodBeat.o(27586);
    }

    /**
     * Stores true as 1 and false as 0; this method does not pass the value to native code.
     */
    public void setAtalsEnabled(boolean enabled) {
        atlasEnabled = enabled ? 1 : 0;
    }

    /**
     * Returns the process's total PSS from Debug.MemoryInfo, which Android reports in kilobytes.
     */
    public static int getUsedMemory() {
        AppMethodBeat.i(27587);
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        int total = memoryInfo.getTotalPss();
        AppMethodBeat.o(27587);
        return total;
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setSdkStatResultReport(YYVideoInterface.StatResultReportListener resultReportListener) {
        sdkStatResultReportListener = resultReportListener;
    }

    public void getStatResult(String jsonString, int rtt, int bytesSent, int bytesRecv, int lossRate, int rxLossRate, int leaveErrorCount, int leaveReason, int gpuRenderSlow, int camFpsSlow) {
        AppMethodBeat.i(27588);
        StatResult statResult = new StatResult();
        statResult.jsonString = jsonString;
        statResult.rtt = rtt;
        statResult.bytesSent = bytesSent;
        statResult.bytesRecv = bytesRecv;
        statResult.lossRate = lossRate;
        statResult.rxLossRate = rxLossRate;
        statResult.leaveErrorCount = leaveErrorCount;
        statResult.gpuRenderSlow = gpuRenderSlow;
        statResult.leaveReason = leaveReason;
        statResult.camFpsSlow = camFpsSlow;
        AppMethodBeat.o(27588);
    }

    /**
     * Builds a fresh HardwareCodecConfig and pushes its encoder and decoder lists into the codecs
     * built by the constructor; the isSdkSupported guard matches the constructor's, so encoder2
     * and decoder2 are non-null here.
     */
    public void initHardwareCodec() {
        AppMethodBeat.i(27590);
        if (HardwareCodecConfig.isSdkSupported()) {
            mCodecConfig = new HardwareCodecConfig(false);
            // The second argument is bit 28 of encoderFlags; for example, flags 0x10000000 give
            // true and flags 0x5 give false.
            encoder2.setConfig(mCodecConfig.encoders, (mCodecConfig.encoderFlags & (1 << 28)) != 0);
            decoder2.setConfig(mCodecConfig.decoders);
        }
        AppMethodBeat.o(27590);
    }

    /**
     * Clears the config on both codecs and drops mCodecConfig, after which every query method
     * falls back to its not-initialised result.
     */
    public void unInitHardwareCodec() {
        AppMethodBeat.i(27591);
        if (HardwareCodecConfig.isSdkSupported()) {
            mCodecConfig = null;
            encoder2.setConfig(null, false);
            decoder2.setConfig(null);
        }
        AppMethodBeat.o(27591);
    }

    public boolean isSupportHardWareEncode() {
        AppMethodBeat.i(27592);
        if (mCodecConfig == null) {
            Logger.error(TAG, "isSupportHardWareEncode error! codecConfig not init yet");
            AppMethodBeat.o(27592);
            return false;
        }
        // True when bit 0 or bit 2 of the encoder flags is set; for example, flags 4 give true and
        // flags 2 give false. The result is logged at error level either way.
        boolean ret = (mCodecConfig.getEncoderFlags() & 0x5) > 0;
        Logger.error(TAG, "isSupportHardWareEncode = " + ret);
        AppMethodBeat.o(27592);
        return ret;
    }

    /**
     * Needs initHardwareCodec first. It tells the native side which codec types both ends can use,
     * then the hardware encoder limits.
     */
    public void setPeerDecoderCfg(int peerCodecCfg) {
        AppMethodBeat.i(27593);
        if (mCodecConfig == null) {
            Logger.error(TAG, "setPeerDecoderCfg error! codecConfig not init yet");
            AppMethodBeat.o(27593);
            return;
        }

        Logger.error(TAG, "setPeerDecoderCfg decoderCfg = " + peerCodecCfg
                + ", encoderCfg = " + mCodecConfig.getEncoderFlags());
        // The peer's flags are ORed with 0x1 before masking, so bit 0 survives whenever the local
        // encoder has it. For example, local 0x5 with peer 0x4 gives 0x5, while local 0x5 with
        // peer 0 gives 0x1.
        yyvideo_setSupportCodecType(mCodecConfig.getEncoderFlags() & (peerCodecCfg | 0x1));
        // Passes the maximum encoder instance count, then bit 27 as the isNV12Input flag and bit
        // 26 as the useIntelRealtimePreset flag, each as 1 or 0.
        yyvideo_setHWEncoderSpecs(mCodecConfig.encoderMaxInstances, (mCodecConfig.getEncoderFlags() & (1 << 27)) != 0 ? 1 : 0, (mCodecConfig.getEncoderFlags() & (1 << 26)) != 0 ? 1 : 0);

        AppMethodBeat.o(27593);
    }

    /**
     * Returns the raw decoderFlags, or 0 before initHardwareCodec; callers cannot tell "no config
     * yet" from "no flags set".
     */
    public int getDecoderCfg() {
        AppMethodBeat.i(27594);
        if (mCodecConfig == null) {
            Logger.error(TAG, "getDecoderCfg error! codecConfig not init yet");
            AppMethodBeat.o(27594);
            return 0;
        }
        Logger.error(TAG, "getDecoderCfg = " + mCodecConfig.decoderFlags);
        int i = mCodecConfig.decoderFlags;
        AppMethodBeat.o(27594);
        return i;
    }

    /**
     * Returns hasLocalPlayHwCodec() from the config, or 0 before initialisation; the value is
     * logged at error level either way.
     */
    public int getHWDecoderEnable() {
        AppMethodBeat.i(27595);
        if (mCodecConfig == null) {
            Logger.error(TAG, "getDecoderCfg error! codecConfig not init yet");
            AppMethodBeat.o(27595);
            return 0;
        }
        Logger.error(TAG, "getHWDecoderEnable = " + mCodecConfig.hasLocalPlayHwCodec());
        int hasLocalPlayHwCodec = mCodecConfig.hasLocalPlayHwCodec();
        AppMethodBeat.o(27595);
        return hasLocalPlayHwCodec;
    }

    /**
     * Returns hasEncoderAvc() from the config, or 0 when the config has not been created.
     */
    public int getHWEncoderEnable() {
        AppMethodBeat.i(27596);
        if (mCodecConfig == null) {
            Logger.error(TAG, "getEncoderCfg error! codecConfig not init yet");
            AppMethodBeat.o(27596);
            return 0;
        }
        Logger.error(TAG, "getHWEncoderEnable = " + mCodecConfig.hasEncoderAvc());
        int hasEncoderAvc = mCodecConfig.hasEncoderAvc();
        AppMethodBeat.o(27596);
        return hasEncoderAvc;
    }

    /**
     * Returns hasEncoderCapability() from the config, or 0 when the config has not been created.
     */
    public int getHDEncodingEnable() {
        AppMethodBeat.i(27597);
        if (mCodecConfig == null) {
            Logger.error(TAG, "getEncoderCfg error! codecConfig not init yet");
            AppMethodBeat.o(27597);
            return 0;
        }
        Logger.error(TAG, "getHDEncodingEnable = " + mCodecConfig.hasEncoderCapability());
        int hasEncoderCapability = mCodecConfig.hasEncoderCapability();
        AppMethodBeat.o(27597);
        return hasEncoderCapability;
    }

    /**
     * Overrides the CodecProxy query with the config's hwCodecConfig field, and returns 0 before
     * initHardwareCodec.
     */
    @Override
    public int getHWDecoderCfg() {
        AppMethodBeat.i(27598);
        if (mCodecConfig == null) {
            Logger.error(TAG, "getHWDecoderCfg error! codecConfig not init yet");
            AppMethodBeat.o(27598);
            return 0;
        }
        int i = mCodecConfig.hwCodecConfig;
        AppMethodBeat.o(27598);
        return i;
    }


    /**
     * The decoder force-disable state is kept in SdkEnvironment.CONFIG.minDelayMs; any positive
     * value reads back as 1.
     */
    public int isHWDecoderForceDisable() {
        return SdkEnvironment.CONFIG.minDelayMs > 0 ? 1 : 0;
    }

    /**
     * Writes 1 or 0 into the shared config field, then passes that same value to native code, so
     * the getter and the native state agree after each call.
     */
    public void setHWDocederForceDisable(boolean enable) {
        AppMethodBeat.i(27599);
        SdkEnvironment.CONFIG.minDelayMs = enable ? 1 : 0;
        yyvideo_setHWDocederForceDisable(SdkEnvironment.CONFIG.minDelayMs);
        AppMethodBeat.o(27599);
    }

    /**
     * The encoder force-disable state is kept in SdkEnvironment.CONFIG.packetLossRate; any
     * positive value reads back as 1.
     */
    public int isHWEncoderForceDisable() {
        return SdkEnvironment.CONFIG.packetLossRate > 0 ? 1 : 0;
    }

    /**
     * Writes 1 or 0 into packetLossRate, then sends that value to native
     * yyvideo_setHWEncoderForceDisable.
     */
    public void setHWEncoderForceDisable(boolean enable) {
        AppMethodBeat.i(27600);
        SdkEnvironment.CONFIG.packetLossRate = enable ? 1 : 0;
        yyvideo_setHWEncoderForceDisable(SdkEnvironment.CONFIG.packetLossRate);
        AppMethodBeat.o(27600);
    }

    /**
     * Sets the priority of the calling thread, not of a chosen thread, and turns a
     * SecurityException into a false return.
     */
    public boolean setThreadPriority(int priority) {
        AppMethodBeat.i(27601);
        try {
            Process.setThreadPriority(priority);
        } catch (SecurityException e) {
            Logger.error(TAG, "permission denied.");
            AppMethodBeat.o(27601);
            return false;
        }
        AppMethodBeat.o(27601);
        return true;
    }

    public void setSdkDataListener(YYVideoInterface.SdkDataListener dataListener) {
        sdkDataListener = dataListener;
    }

    /**
     * Does nothing when no listener is set or the listener returns null; an empty map still
     * reaches native code, with size 0 and empty arrays.
     */
    public void initGlobalRecvUdpPortMap() {
        AppMethodBeat.i(27602);
        if (sdkDataListener != null) {
            Map<Integer, Long> udpPortMap = sdkDataListener.getVideoStatistics();
            if (udpPortMap != null) {
                Iterator iter = udpPortMap.entrySet().iterator();
                // Both arrays take the map's size, and one shared index fills them in the map's
                // iteration order. For example, {5000=123, 6000=456} gives ports [5000, 6000] and
                // timeStamps [123, 456] if the map iterates in that order.
                int[] ports = new int[udpPortMap.size()];
                long[] timeStamps = new long[udpPortMap.size()];
                int index = 0;
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    ports[index] = ((Integer) entry.getKey()).intValue();
                    timeStamps[index] = ((Long) entry.getValue()).longValue();
                    index++;
                }
                // Passes ports.length as the size, so the count always equals the length of both
                // arrays.
                yyvideo_init_globalRecvUdpPortMap(ports.length, ports, timeStamps);
            }
        }
        AppMethodBeat.o(27602);
    }

    public void insertGlobalRecvUdpPort(int port, long timeStamp) {
        AppMethodBeat.i(27603);
        Logger.info(TAG, "insertGlobalRecvUdpPort port " + port + " lastTimeStamp " + timeStamp);
        AppMethodBeat.o(27603);
    }

    public void eraseGlobalRecvUdpPort(int port) {
        AppMethodBeat.i(27604);
        Logger.info(TAG, "eraseGlobalRecvUdpPort " + port);
        AppMethodBeat.o(27604);
    }

    public void clearGlobalRecvUdpPortMap() {
        AppMethodBeat.i(27605);
        Logger.info(TAG, "clearGlobalRecvUdpPortMap");
        AppMethodBeat.o(27605);
    }

    /**
     * Receives config-change notifications from SdkEnvironment.CONFIG; it is created and
     * registered in the constructor.
     */
    final class ConfigChangeReceiver implements SdkEnvironment.Config.Callback2 {
        @Override
        public final void onNotify() {
            AppMethodBeat.i(27576);
            // Only a profileId of 0 or more sends command 12000; a negative profileId ignores the
            // change.
            if (SdkEnvironment.CONFIG.profileId >= 0) {
                MsgSender msgSender = mMsgSender;
                msgSender.sendCmd(12000);
            }
            AppMethodBeat.o(27576);
        }
    }

    /**
     * Every native method below throws UnsatisfiedLinkError if called before its library is
     * loaded; static ones need no proxy instance, while instance ones run against this proxy
     * object.
     */
    public static native void fillByteBuffer(ByteBuffer byteBuffer, byte b, int i, int i2);

    public static native void getYuv420pFromImagePlane(byte[] bArr, int i, int i2, ByteBuffer byteBuffer, int i3, int i4, ByteBuffer byteBuffer2, int i5, int i6, ByteBuffer byteBuffer3, int i7, int i8);

    /**
     * Backs OutputBuffer.copyFrame, which is its only caller in this class.
     */
    private native boolean native_copy(ByteBuffer byteBuffer);

    /**
     * Toggled only by setLogHandler, which keeps it in step with whether mLogHandler is set.
     */
    private native void yyvideo_enable_log_handler(boolean z);

    public static native long yyvideo_get_millisecond_timestamp();

    public static native int yyvideo_processMp4ToEnableFaststart(String str, String str2);

    public static native int yyvideo_processMp4ToEnableFaststart2(String str, String str2);

    public static native void yyvideo_set_proxy_auth_name(boolean z, String str, String str2);

    public static native void yyvideo_set_proxy_info(boolean z, int i, short s);

    public static native void yyvideo_triggerCrash();

    public native void closeRecorder();

    public native boolean createRecorder();

    public native void yyvideo_checkConnect();

    public native void yyvideo_clearFirstVideoPacketDataFlag();

    public native void yyvideo_connectVS(int i, int i2, int i3, int i4, int i5, int i6, int i7);

    /**
     * Called by the codec_convert2Yuv420p override with the same nine arguments in the same order.
     */
    public native int yyvideo_convert2Yuv420p(int i, ByteBuffer byteBuffer, int i2, int i3, int i4, int i5, int i6, int i7, int i8);

    public native void yyvideo_createVideoSdkIns(int i, int i2);

    public native void yyvideo_enableDebug(boolean z, int i);

    public native void yyvideo_enableFec(boolean z);

    public native void yyvideo_enableGroup(boolean z);

    public native void yyvideo_enableModifiedCongestionControl(boolean z);

    public native void yyvideo_enableMultiConferenceLivePolicy(boolean z);

    public native void yyvideo_enableP2pInServer(boolean z);

    public native void yyvideo_enableP2pPunch(boolean z, int i);

    public native void yyvideo_enablePlayRecord(boolean z, int i);

    public native void yyvideo_enableResident();

    public native void yyvideo_enableVideoDataWithAck(boolean z);

    public native void yyvideo_enableVideoInterleave(boolean z);

    public native void yyvideo_enableVideoModifiedP2p(boolean z);

    public native void yyvideo_enable_mic(long j, boolean z, int i);

    public native int yyvideo_encode(byte[] bArr, int i, int i2, long j, boolean z, boolean z2, int i3, int i4, int i5, int i6, int[] iArr, boolean z3);

    public native int yyvideo_encode_withROI(byte[] bArr, int i, int i2, long j, boolean z, boolean z2, int i3, int[] iArr, byte b, int[] iArr2);

    public native int yyvideo_getAesSalt(byte[] bArr);

    public native int yyvideo_getAesSecKey(byte[] bArr);

    public native int yyvideo_getBandwidth();

    public native int yyvideo_getBytesRecv();

    public native int yyvideo_getBytesSend();

    public native int yyvideo_getCameraFrameCount();

    public native int yyvideo_getCodeRate();

    public native int yyvideo_getCodecType();

    public native int yyvideo_getConfigResolutionSize(int i);

    public native int yyvideo_getCongestionControlMode();

    public native int yyvideo_getDeccodeType();

    public native int yyvideo_getEncodeFrameCount();

    public native void yyvideo_getEncodePictSizes(int[] iArr);

    public native void yyvideo_getEncodeSizes(int[] iArr);

    public native int yyvideo_getEncryptionStatus();

    public native byte[] yyvideo_getExchangeInfoWithPC(boolean z, boolean z2, boolean z3, long j);

    public native int yyvideo_getExtraDelayForSug();

    public native int yyvideo_getFirstConnectionType();

    public native boolean yyvideo_getFirstFrameInfo(long j, int[] iArr);

    public native int yyvideo_getFrameRate();

    public native int yyvideo_getKeyLoginPackageLengthRandom();

    public native int yyvideo_getKeyTcpAVSwitch();

    public native int yyvideo_getLastDownsamplingTime();

    public native int yyvideo_getLastEncodeTime();

    @SuppressWarnings({"EmptyMethod"})
    public native float yyvideo_getLinkRecvLossRate();

    public native int yyvideo_getLossPackageCount();

    public native int yyvideo_getLossRate();

    public native int yyvideo_getPlayFrameRate(long j);

    public native int yyvideo_getPlayedFrameCount();

    public native int yyvideo_getReadCodeRate();

    public native int yyvideo_getRtt();

    public native int yyvideo_getRttP2P();

    public native int yyvideo_getRxLossRate();

    public native int yyvideo_getSecKey(byte[] bArr);

    public native int yyvideo_getSocketType();

    public native int yyvideo_getVideoBrokenCount();

    public native int yyvideo_getVideoBrokenTime();

    @SuppressWarnings("SpellCheckingInspection")
    public native int yyvideo_getVideoEncodeBytes();

    public native int yyvideo_getVsIp();

    public native int yyvideo_getWriteCodeRate();

    public native void yyvideo_get_room_user_list(long j, int i);

    public native byte[] yyvideo_get_videoconnector_trace_data();

    public native void yyvideo_handleRegetRes(int[] iArr, short[][] sArr, short[][] sArr2, long j, int i);

    /**
     * Called by the codec_hardware_decoder_put_frame override, which returns this method's result
     * unchanged.
     */
    public native int yyvideo_hardware_decoder_put_frame(ByteBuffer byteBuffer);

    public native int yyvideo_hardware_encoder_frame_ready(ByteBuffer byteBuffer, int i, int i2, byte b);

    public native int yyvideo_hardware_encoder_put_frame(ByteBuffer byteBuffer);

    public native void yyvideo_hardware_encoder_putframe_succeed();

    public native void yyvideo_hardware_encoder_reset_done();

    public native int yyvideo_hardware_encoder_setconfig(ByteBuffer byteBuffer, int i, int i2);

    public native void yyvideo_incCameraFrameCount();

    @SuppressWarnings("SpellCheckingInspection")
    public native void yyvideo_initLog();

    /**
     * Called by initGlobalRecvUdpPortMap, with size equal to the length of both parallel arrays.
     */
    public native void yyvideo_init_globalRecvUdpPortMap(int size, int[] ports, long[] timeStamps);

    public native void yyvideo_join_channel(long j, long j2, int i, int[] iArr, short[][] sArr, short[][] sArr2, byte[] bArr, int i2);

    public native void yyvideo_join_pk_channel(long j, long j2, int i, byte[] bArr, int[] iArr, short[][] sArr, short[][] sArr2, byte[] bArr2, int i2, int i3);

    public native void yyvideo_leave_channel();

    public native void yyvideo_leave_pk_channel(long j);

    public native void yyvideo_markMicLinkUserAccepted();

    public native void yyvideo_mute_all_remote_video_streams(boolean z);

    public native void yyvideo_mute_local_video_stream(boolean z);

    public native void yyvideo_mute_remote_video_stream(long j, boolean z);

    public native void yyvideo_playRecorderCancelProcess();

    public native void yyvideo_playRecorderStart(long j, int i, int[] iArr, int[] iArr2, int[] iArr3, byte[][] bArr, byte[] bArr2, int[] iArr4, int[] iArr5, boolean[] zArr, byte[] bArr3, int[] iArr6, int[] iArr7);

    public native void yyvideo_playRecorderStartProcess();

    public native void yyvideo_preMicconnect(int i);

    public native void yyvideo_prepare(long j, long j2, long j3, int i, byte[] bArr, int[] iArr, short[][] sArr, short[][] sArr2, byte[] bArr2, int i2);

    public native void yyvideo_releaseAll();

    public native void yyvideo_releaseVideoSdkIns();

    public native void yyvideo_remoteVideoIsClosed(boolean z);

    public native void yyvideo_removeCustomImageToBlend(long j);

    public native int yyvideo_retrieveRecordVideoSize();

    public native void yyvideo_setAppId(int i);

    public native void yyvideo_setAppType(int i, int i2);

    public native void yyvideo_setBackground(boolean z);

    public native void yyvideo_setBroadcastUid(long j);

    public native void yyvideo_setCallAccepted(boolean z);

    public native void yyvideo_setCapturePaused(boolean z);

    public native void yyvideo_setCodeRateRange(int i, int i2);

    public native void yyvideo_setConfigResolutionType(int i);

    public native void yyvideo_setConfigs(int[] iArr, int[] iArr2);

    public native void yyvideo_setCongestionControlMode(int i);

    public native void yyvideo_setCustomImageToBlend(byte[] bArr, int i, int i2, int i3, long j);

    public native void yyvideo_setDefType(int i, int i2);

    public native void yyvideo_setDisableResolutionChange(int i);

    public native void yyvideo_setEncodeBitrateLimit(int i);

    public native void yyvideo_setExchangeInfoWithPC(byte[] bArr, int i, boolean z, boolean z2, boolean z3);

    public native void yyvideo_setHWDecoderMask(int i);

    /**
     * Receives 1 or 0 from setHWDocederForceDisable, the same value stored in
     * SdkEnvironment.CONFIG.minDelayMs.
     */
    public native void yyvideo_setHWDocederForceDisable(int forceDisable);

    /**
     * Receives 1 or 0 from setHWEncoderForceDisable, matching
     * SdkEnvironment.CONFIG.packetLossRate.
     */
    public native void yyvideo_setHWEncoderForceDisable(int forceDisable);

    /**
     * setPeerDecoderCfg supplies the last two arguments as 1 or 0, taken from encoder flag bits 27
     * and 26.
     */
    public native void yyvideo_setHWEncoderSpecs(int maxEncodeInstanceCount, int isNV12Input, int useIntelRealtimePreset);

    public native void yyvideo_setHasMicconnectUser(boolean z);

    public native void yyvideo_setInitCodeRate(int i);

    public native void yyvideo_setInitFrameRate(int i);

    public native void yyvideo_setInteractiveDisabledSeatIds(int i);

    public native void yyvideo_setInteractiveUids(int[] iArr, long[] jArr, short[] sArr, short[] sArr2, short[] sArr3, short[] sArr4, short[] sArr5, short sArr6, short sArr7, long location);

    public native void yyvideo_setIsCaller(boolean z);

    public native void yyvideo_setLiveType(int i);

    public native void yyvideo_setLocalLoopTestMode(boolean z);

    public native void yyvideo_setLongGopEnabled(boolean enabled);

    public native void yyvideo_setLowQualityMonitor(int i, int i2, int i3);

    public native void yyvideo_setMicconnectMode(int i);

    public native void yyvideo_setNetworkLoopTestMode(boolean z);

    public native void yyvideo_setPlayerRole(int i);

    public native void yyvideo_setPlayerRoleAndSeatId(int i, int i2);

    public native void yyvideo_setRemoteBackground(long j, boolean z);

    public native void yyvideo_setRoundCorner(boolean z);

    public native void yyvideo_setSessionType(int i);

    public native void yyvideo_setSize(int i, int i2, int i3, int i4);

    public native void yyvideo_setSsrcId(byte b);

    /**
     * Receives the local encoder flags masked by the peer's flags, with bit 0 kept whenever the
     * local encoder has it.
     */
    public native void yyvideo_setSupportCodecType(int i);

    public native void yyvideo_setUid(long j);

    public native void yyvideo_setVideoInfoList(int i[], int i2[], int i3[], int i4[], int i5[], int i6[]);

    public native void yyvideo_setVideoInfoList2(int i[], int i2[], int i3[], int i4[], int i5[], int i6[], int i7[]);

    public native void yyvideo_setVideoPlaying(boolean z);

    public native void yyvideo_set_build_info(int i, String str, String str2, boolean z, String str3, int i2);

    public native void yyvideo_set_country(String str);

    public native void yyvideo_set_default_mute_all_remote_video_streams(boolean z);

    public native void yyvideo_set_join_channel_protocol_version(int i);

    public native void yyvideo_set_operator(String str, int i);

    public native void yyvideo_set_room_prio_user_list(long j, long[] jArr);

    public native void yyvideo_startLowQualityMonitor();

    @SuppressWarnings({"UnusedDeclaration"})
    public native void yyvideo_startMuteReq(boolean z);

    public native void yyvideo_stopLowQualityMonitor();

    public native void yyvideo_stopStat();

}
