/*
 * Wraps a JNI media engine. The native declarations let Java drive it, and the callback-style on*
 * methods turn its raw events into listener status codes or messages for a MediaServiceController.
 * Server configuration arrives as parallel key/value arrays in onCallConfig. That method decodes
 * packed integers into the shared SdkEnvironment.CONFIG and AudioParams, notifies CONFIG callbacks
 * once, and then hands the same arrays to AudioDeviceManager. onMediaParams later copies the
 * accumulated CONFIG fields into LorlaTorData as byte arrays. Events whose listener or controller
 * is unset are dropped, and every instrumented method brackets its body with AppMethodBeat entry
 * and exit markers that carry a per-method id.
 */
package com.ralbevan.mobile.mediasdk;

import android.content.Context;

import com.ralbevan.mobile.audio.AudioDeviceManager;
import com.ralbevan.mobile.audio.AudioParams;
import com.ralbevan.mobile.audio.LorlaTorData;
import com.ralbevan.mobile.audio.stats.MemorySampler;
import com.ralbevan.mobile.util.Logger;
import com.ralbevan.mobile.util.SdkEnvironment;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Map;

public class YYMediaJniProxy {

  private static final String TAG = "yy-media";
  private long native_mediaHandler = 0;
  private long native_mediaSdkHelper = 0;
  /**
   * Receives the sendMessage events from the forwarding callbacks. It stays null until
   * setYYMediaInterface runs, and every forwarder checks it, so events arriving before then are
   * silently dropped. getMemoryUsage and getCPUUsage also require its memorySampler.
   */
  private MediaServiceController mMediaInterface = null;
  /**
   * Target of the status codes produced by onMsgCallBack, onMsgLongArrCallBack and the director
   * callbacks. While it is null, the two message callbacks log and return without forwarding
   * anything.
   */
  private YYMedia.MediaEventListener mMediaConnStatusListener;
  private YYMedia.KaraokeStatusListener mStatEventListener;
  /**
   * Assigned only through setLogHandler, which keeps this field in step with the native
   * log-handler flag.
   */
  private Logger.LogCallback mLogHandler = null;
  /**
   * Supplies the port-to-timestamp map that initGlobalRecvUdpPortMap copies into native arrays.
   * While it is null, that method does nothing.
   */
  private YYMedia.SdkDataListener sdkDataListener = null;

  public void setYYMediaInterface(MediaServiceController mi) {
    mMediaInterface = mi;
  }

  /**
   * Walks keys and values in step by index, so values must be at least as long as keys: extra
   * values are ignored and fewer values throw ArrayIndexOutOfBoundsException. Keys are applied in
   * array order, and a later entry for the same field overwrites an earlier one. After the loop,
   * CONFIG listeners are notified once. The untouched arrays then go to AudioDeviceManager, which
   * sees every key, including ones handled or ignored here.
   */
  public void onCallConfig(int[] keys, int[] values) {
    // AppMethodBeat.i and AppMethodBeat.o mark method entry and exit for the Matrix trace tool
    // under this method's id. Every return path must call o with the same id, which is why each
    // early return in this class repeats it.
    AppMethodBeat.i(27216);
    for (int i = 0; i < keys.length; i++) {

      int key = keys[i];
      int value = values[i];
      Logger.e(TAG, "[net-adapter]key:" + key + " -> value:" + value);

      // Key 162 is handled before the switch, and continue skips the switch entirely. Only the
      // value modulo 16 reaches AudioParams. For value 37, 37/16 is 2, which is non-negative, and
      // 37%16 is 5, so index 5 is applied. A zero or negative value applies 0.
      if(key == 162) {
        byte echoLevel = (byte)(value/16);
        if(value > 0 && echoLevel >= 0){
          AudioParams.inst().setParamsFromIndex(AudioParams.mMap.get(key),value % 16);
        } else {
          AudioParams.inst().setParamsFromIndex(AudioParams.mMap.get(key),0);
        }
        continue;
      }
      switch(key) {
      // Keys 1 and 2 pass the raw value into AEC mode config slot 0 or slot 1.
      case 1:
        AudioParams.inst().setAecModeConfig(0, value);
        break;
      case 2:
        AudioParams.inst().setAecModeConfig(1, value);
        break;
      case 232:
        SdkEnvironment.CONFIG.videoHwCodecConfigForLocalPlay = value;
        break;
      case 216:
        SdkEnvironment.CONFIG.callConfig216 = value;
        break;
      case 206: {
          // All four fields are reset first, so bits missing from this value clear settings left
          // by earlier calls. The reset also wipes colour formats set by keys 207 or 208 if those
          // appeared earlier in the same array, so 206 must precede them to keep their values.
          SdkEnvironment.CONFIG.videoEncodecConfig = 0;
          SdkEnvironment.CONFIG.videoDecodecConfig = 0;
          SdkEnvironment.CONFIG.videoH264HardwareColorFormat = 0;
          SdkEnvironment.CONFIG.videoH265HardwareColorFormat = 0;
          //android hw encoder
          if((value & 0x000001) != 0) {
            SdkEnvironment.CONFIG.videoEncodecConfig = Integer.MIN_VALUE;
          } else {
            if((value & 0x000002) != 0) {
              SdkEnvironment.CONFIG.videoEncodecConfig |= 1;
            }
            if((value & 0x000004) != 0) {
              SdkEnvironment.CONFIG.videoEncodecConfig |= 2;
            }
            if((value & 0x000008) != 0) {
              SdkEnvironment.CONFIG.videoEncodecConfig |= 4;
            }
            // The three-bit field at bits 21–23 must be zero for 0x10000000 to be added. For
            // example, 0x6 yields 1|2|0x10000000 = 0x10000003 (268435459). With 0x200006, the
            // field is 1, so the result stays 3 and an error is logged.
            if((value & 0x00E00000) >> 21 == 0) {
              SdkEnvironment.CONFIG.videoEncodecConfig |= 0x10000000;
              Logger.info("yy-videoencoder", "Qcom logic: available");
            } else {
              Logger.e("yy-videoencoder", "There's something wrong in ServerConfig!");
            }
          }

          //android hw decoder
          if((value & 0x010000) != 0) {
            // Decoder bit 16 likewise forces the sign-bit sentinel. Otherwise bits 17, 18 and 19
            // become flags 1, 2 and 4, and bit 20 adds 0x20000000. For example, 0x1A0000 yields
            // 0x20000005.
            SdkEnvironment.CONFIG.videoDecodecConfig = Integer.MIN_VALUE;
          } else {
            if((value & 0x020000) != 0) {
              SdkEnvironment.CONFIG.videoDecodecConfig |= 1;
            }
            if((value & 0x040000) != 0) {
              SdkEnvironment.CONFIG.videoDecodecConfig |= 2;
            }
            if((value & 0x080000) != 0) {
              SdkEnvironment.CONFIG.videoDecodecConfig |= 4;
            }
            if((value & 0x100000) != 0) {
              SdkEnvironment.CONFIG.videoDecodecConfig |= 0x20000000;
            }
          }
          Logger.info("yy-audio", "VIDEO_CONFIG: ENC:" + SdkEnvironment.CONFIG.videoEncodecConfig + ", DEC:" + SdkEnvironment.CONFIG.videoDecodecConfig);
        }
        break;
      case 207:
          SdkEnvironment.CONFIG.videoH264HardwareColorFormat = value;
          break;
      case 208:
          SdkEnvironment.CONFIG.videoH265HardwareColorFormat = value;
          break;
      case 209:
          // Any non-zero value enables face beautify, unlike keys 200, 201, 203 and 204, which
          // need exactly 1.
          if (value == 0) {
              SdkEnvironment.CONFIG.videoFaceBeautify = false;
          } else {
              SdkEnvironment.CONFIG.videoFaceBeautify = true;
          }
          break;
      case 134:
          AudioParams.inst().setAudioCpuHeatIncConfig(value);
          break;
      case 135:
          AudioParams.inst().setAudioCpuHeatDecConfig(value);
          break;
      case 108: {
          // Only 1 to 49 is accepted; anything else, including 0 and 50, leaves the previous block
          // count in place. Key 108 both stores the byte and forwards it to AudioParams through
          // its mapped index, while key 109 below only stores.
          if (value > 0 && value < 50) {
              //play消息的自定义配置
              SdkEnvironment.CONFIG.admPlayBlockNum = (byte) value;
              AudioParams.inst().setParamsFromIndex(AudioParams.mMap.get(key), value);
          }
      }
        break;
      case 109: {
          if (value > 0 && value < 50) {
              SdkEnvironment.CONFIG.admRecordBlockNum = (byte) value;
          }
      }
        break;
      case 121: {
          // Math.abs makes a negative value decode like its positive counterpart.
          // Integer.MIN_VALUE stays negative under abs, so it falls through to mode 0. For
          // 123456789, the 10^8 digit is 1 (at most 3), so mode becomes 1, the first parameter 89
          // and the second 67. The break then leaves the switch, skipping the reset to 0.
          int openSLPlayFlag = Math.abs(value);
          if (openSLPlayFlag > 0) {
              byte version = (byte) ((openSLPlayFlag / 100000000) % 10);
              if (version <= 3) {
                  SdkEnvironment.CONFIG.openslPlayMode = 1;
                  SdkEnvironment.CONFIG.openslPlayFirstParam = (byte) (openSLPlayFlag % 100);
                  SdkEnvironment.CONFIG.openslPlaySecondParam = (byte) ((openSLPlayFlag / 100) % 100);
                  break;
              }
          }
          // Reached for 0, for Integer.MIN_VALUE, and when the version digit is 4 to 9, as with
          // 400000000. The first and second play parameters keep their earlier values in this
          // case.
          SdkEnvironment.CONFIG.openslPlayMode = 0;
      }
        break;
      case 122:
          // A negative value stores -1 and zero stores 0, and both leave the four record
          // parameters unchanged. A positive value is split into decimal fields: 3020104 gives a
          // first parameter of 4, a second of 1, a third of 2 and a fourth of 3.
          if (value < 0) {
              SdkEnvironment.CONFIG.openslRecordMode = -1;
          } else if (value > 0){
              Logger.e("AudioRecordThread", "Server requires to use opensl record");
              SdkEnvironment.CONFIG.openslRecordMode = 1;
              SdkEnvironment.CONFIG.openslRecordFirstParam = (byte) (value % 100);
              SdkEnvironment.CONFIG.openslRecordSecondParam = (byte) ((value / 100) % 100);
              SdkEnvironment.CONFIG.openslRecordThirdParam = (byte) ((value / 10000) % 100);
              SdkEnvironment.CONFIG.openslRecordFourthParam = (byte) ((value / 1000000) % 10);
          } else {
              SdkEnvironment.CONFIG.openslRecordMode = 0;
          }
          break;
      case 200:
        // Only exactly 1 sets this flag, so 2 stores false. Keys 201, 203 and 204 follow the same
        // rule.
        SdkEnvironment.CONFIG.videoUseNv21 = value == 1;
        break;
      case 201:
        SdkEnvironment.CONFIG.video10sFocus = value == 1;
        break;
      // Key 202 changes nothing here, but it still reaches AudioDeviceManager after the loop.
      case 202:
        break;
      case 203:
        SdkEnvironment.CONFIG.videoUseYv12 = value == 1;
        break;
      case 210:
        SdkEnvironment.CONFIG.videoHwCodecConfig = value;
        break;
      case 205:
        // The cast keeps only the low eight bits, so 270 is stored as 14 and 200 as -56.
        SdkEnvironment.CONFIG.videoCameraOrientation = (byte)value;
        break;
      case 215:
            // The flag is inverted: only a value of 0 sets callConfig215Off to true.
            SdkEnvironment.CONFIG.callConfig215Off = value == 0;
            break;
      case 204:
        SdkEnvironment.CONFIG.videoAutoFocusMode = value == 1;
        break;
      default:
        // A key with no mapping in AudioParams.mMap is skipped here without an error, yet it is
        // still passed to AudioDeviceManager.
        if(AudioParams.mMap.get(key) != null) {
          AudioParams.inst().setParamsFromIndex(AudioParams.mMap.get(key), value);
        }
        break;
      }

    }
    // Listeners are notified once, after all keys are applied, so they observe the whole batch
    // rather than partial updates.
    SdkEnvironment.CONFIG.notifyCallbacks();
    AudioDeviceManager.getInstance().applyAudioConfig(keys,values);
    AppMethodBeat.o(27216);
  }

  /**
   * The same listener is installed both here and on AudioDeviceManager. Passing null therefore
   * clears both paths.
   */
  public void setMediaReadyListener(YYMedia.MediaEventListener cl) {
    AppMethodBeat.i(27217);
    mMediaConnStatusListener = cl;
    AudioDeviceManager.getInstance().recorderListener = cl;
    AppMethodBeat.o(27217);
  }

  /**
   * Each forwarder tags its event with a distinct first argument to sendMessage: 2 speaker change,
   * 11 transmission data, 13 game data, 3 local speak state, 9 voice detect, 10 fee use-out, 4 mic
   * level, 5 ringtone completion, 6 and 7 karaoke start and stop, and 8 stat event.
   */
  public void onSpeakerChange(long[] users, int percent) {
    AppMethodBeat.i(27218);
    if (mMediaInterface != null)
      mMediaInterface.sendMessage(2, users, percent);
    AppMethodBeat.o(27218);
  }

  /**
   * The buffer is passed on together with its offset and length. The controller must honour that
   * window rather than read the whole array.
   */
  public void onRecvTransmissionData(byte[] data, int offset, int len) {
    AppMethodBeat.i(27219);
    if (mMediaInterface != null)
    mMediaInterface.sendMessage(11, data, offset, len);
    AppMethodBeat.o(27219);
  }

  public void onRecvGameData(byte[] data, int len) {
    AppMethodBeat.i(27220);
    if (mMediaInterface != null)
      mMediaInterface.sendMessage(13, data, len);
    AppMethodBeat.o(27220);
  }

  /**
   * 麦克风开启状态回调
   * @param status
   */
  public void onLocalSpeakChange(int status) {
    AppMethodBeat.i(27221);
    if (mMediaInterface != null)
    mMediaInterface.sendMessage(3, status);
    AppMethodBeat.o(27221);
  }

  public void onVoiceDetectCallBack(int[] uids, int jitterTime) {
    AppMethodBeat.i(27222);
    if (mMediaInterface != null)
    mMediaInterface.sendMessage(9, uids, jitterTime);
    AppMethodBeat.o(27222);
  }



  public void onCallerFeeUseoutCallBack(long callResult, long result) {
    AppMethodBeat.i(27223);
    if (mMediaInterface != null)
      mMediaInterface.sendMessage(10, callResult, result);
    AppMethodBeat.o(27223);
  }

  /**
   * Runs the same path as onCallConfig, adding only a log line before it.
   */
  public void setCallConfig(int[] keys, int[] values) {
    AppMethodBeat.i(27224);
    Logger.e("AudioMicTest", "setCallConfig");
    onCallConfig(keys, values);
    AppMethodBeat.o(27224);
  }

  /**
   * Forwarded to the status listener tagged 929, with all address arrays and the token passed
   * through as received.
   */
  public void onRedirectDirectorCallback(int result, int[] saddr, short[][] udpip,short[][] tcpip, long uid, long sid, byte[] fw_token, int tokenlen, int saddrV6) {
    AppMethodBeat.i(27225);
    if (mMediaConnStatusListener != null)
      mMediaConnStatusListener.onMediaServerAddrs(929,result,saddr,udpip,tcpip,uid,sid,fw_token,tokenlen,saddrV6);
    AppMethodBeat.o(27225);
  }

  /**
   * Forwarded tagged 930 along with uid, sid and the response value.
   */
  public void onLoginDirectorResCallback(long uid, long sid, short res) {
    AppMethodBeat.i(27226);
    if (mMediaConnStatusListener != null)
      mMediaConnStatusListener.onMediaStatusDetail(930,uid,sid,res);
    AppMethodBeat.o(27226);
  }

  /**
   * Translates a raw engine message into a listener status code. Codes 0–26 use onMediaStatus or,
   * for 7, 20, 23, 24 and 26, onMediaStatusWithParam, which carries longValue.
   */
  public void onMsgCallBack(int rawMsg, long longValue) {
    AppMethodBeat.i(27227);
    if (mMediaConnStatusListener == null) {
      Logger.e(TAG, "mMediaConnStatusListener empty");
      AppMethodBeat.o(27227);
      return;
    }

      // Cases 0–26 close the trace marker and return right after forwarding. Cases 28–30 break
      // instead and share the closing marker after the switch.
      switch (rawMsg) {
          case 0:
              mMediaConnStatusListener.onMediaStatus(901);
              AppMethodBeat.o(27227);
              return;
          case 1:
              mMediaConnStatusListener.onMediaStatus(902);
              AppMethodBeat.o(27227);
              return;
          case 2:
              mMediaConnStatusListener.onMediaStatus(903);
              AppMethodBeat.o(27227);
              return;
          case 3:
              mMediaConnStatusListener.onMediaStatus(904);
              AppMethodBeat.o(27227);
              return;
          case 4:
              mMediaConnStatusListener.onMediaStatus(909);
              AppMethodBeat.o(27227);
              return;
          case 5:
              mMediaConnStatusListener.onMediaStatus(910);
              AppMethodBeat.o(27227);
              return;
          case 6:
              mMediaConnStatusListener.onMediaStatus(911);
              AppMethodBeat.o(27227);
              return;
          case 7:
              mMediaConnStatusListener.onMediaStatusWithParam(920, longValue);
              AppMethodBeat.o(27227);
              return;
          case 9:
              mMediaConnStatusListener.onMediaStatus(912);
              AppMethodBeat.o(27227);
              return;
          case 11:
              mMediaConnStatusListener.onMediaStatus(905);
              AppMethodBeat.o(27227);
              return;
          case 12:
              mMediaConnStatusListener.onMediaStatus(906);
              AppMethodBeat.o(27227);
              return;
          case 15:
              mMediaConnStatusListener.onMediaStatus(913);
              AppMethodBeat.o(27227);
              return;
          case 16:
              mMediaConnStatusListener.onMediaStatus(915);
              AppMethodBeat.o(27227);
              return;
          case 17:
              mMediaConnStatusListener.onMediaStatus(916);
              AppMethodBeat.o(27227);
              return;
          case 18:
              mMediaConnStatusListener.onMediaStatus(917);
              AppMethodBeat.o(27227);
              return;
          case 19:
              mMediaConnStatusListener.onMediaStatus(918);
              AppMethodBeat.o(27227);
              return;
          case 20:
              Logger.debug(TAG, "kMediaFirstFramePlayed " + longValue);
              mMediaConnStatusListener.onMediaStatusWithParam(922, longValue);
              AppMethodBeat.o(27227);
              return;
          case 21:
              Logger.debug(TAG, "kMediaFirstFrameArrived " + longValue);
              mMediaConnStatusListener.onMediaStatusWithParam(923, longValue);
              AppMethodBeat.o(27227);
              return;
          case 22:
              mMediaConnStatusListener.onMediaStatus(924);
              AppMethodBeat.o(27227);
              return;
          case 23:
              mMediaConnStatusListener.onMediaStatusWithParam(925, longValue);
              AppMethodBeat.o(27227);
              return;
          case 24:
              mMediaConnStatusListener.onMediaStatusWithParam(926, longValue);
              AppMethodBeat.o(27227);
              return;
          case 25:
              mMediaConnStatusListener.onMediaStatus(927);
              AppMethodBeat.o(27227);
              return;
          case 26:
              mMediaConnStatusListener.onMediaStatusWithParam(928, longValue);
              AppMethodBeat.o(27227);
              return;
          case 28:
              Logger.debug(TAG, "kMediaSdkSuccessMsIpReport " + longValue);
              mMediaConnStatusListener.onMediaStatusWithParam(1001, longValue);
              break;
          case 29:
              Logger.debug(TAG, "kMediaSdkFailMsIpReport " + longValue);
              mMediaConnStatusListener.onMediaStatusWithParam(1002, longValue);
              break;
          case 30:
              Logger.debug(TAG, "kMediaSdkMediaAudioFlagReport " + longValue);
              mMediaConnStatusListener.onMediaStatusWithParam(1003, longValue);
              break;
          case 60:
              // Case 60 forwards 1009 and, having no break, also runs the default branch, so it is
              // logged as unrecognized too.
              mMediaConnStatusListener.onMediaStatusWithParam(1009, longValue);
              // falls through to the log below
          default:
              // Codes with no case, such as 8, 10, 13, 14, 27, and anything above 30 other than
              // 60, are only logged and never reach the listener.
              Logger.e(TAG, "unrecognized error rawMsg=" + rawMsg);
              break;
          }

      AppMethodBeat.o(27227);
  }

  /**
   * Codes 31–35 forward the whole array with onMediaStatusWithList. Any other code is reduced to a
   * single value and handled by onMsgCallBack.
   */
  public void onMsgLongArrCallBack(int rawMsg, long[] longValue) {
    AppMethodBeat.i(27228);
    if (mMediaConnStatusListener == null) {
      Logger.e(TAG, "mMediaConnStatusListener empty");
      AppMethodBeat.o(27228);
      return;
    }

    switch (rawMsg) {
      case 31:
        mMediaConnStatusListener.onMediaStatusWithList(1004, longValue);
        AppMethodBeat.o(27228);
        return;
      case 32:
        mMediaConnStatusListener.onMediaStatusWithList(1005, longValue);
        AppMethodBeat.o(27228);
        return;
      case 33:
        mMediaConnStatusListener.onMediaStatusWithList(1006, longValue);
        AppMethodBeat.o(27228);
        return;
      case 34:
        mMediaConnStatusListener.onMediaStatusWithList(1007, longValue);
        AppMethodBeat.o(27228);
        return;
      case 35:
        mMediaConnStatusListener.onMediaStatusWithList(1008, longValue);
        AppMethodBeat.o(27228);
        return;
    }
    // An empty array yields 0. onMsgCallBack nests its own trace markers inside this method's, and
    // the closing marker for this method follows after it returns.
    long intValue = 0;
    if (longValue.length > 0)
      intValue = longValue[0];
    onMsgCallBack(rawMsg, intValue);
    AppMethodBeat.o(27228);
  }

  /**
   * 麦克风音量回调
   * @param level
   */
  public void onLocalSpeakVol(int level) {
    AppMethodBeat.i(27229);
    if (mMediaInterface != null)
    mMediaInterface.sendMessage(4, level);
    AppMethodBeat.o(27229);
  }

  // 预加载的铃声播放完成后会回调的接口
  public void onRingtoneCompletion() {
    AppMethodBeat.i(27230);
    if (mMediaInterface != null)
    mMediaInterface.sendMessage(5);
    AppMethodBeat.o(27230);
  }

  public void onKaraokePlayerStart(int mediaId) {
    AppMethodBeat.i(27231);
    if (mMediaInterface != null)
    mMediaInterface.sendMessage(6, mediaId);
    AppMethodBeat.o(27231);
  }

  public void onKaraokePlayerStop(int mediaId) {
    AppMethodBeat.i(27232);
    if (mMediaInterface != null)
    mMediaInterface.sendMessage(7, mediaId);
    AppMethodBeat.o(27232);
  }

  public void setStatEventListener(YYMedia.KaraokeStatusListener cl) {
    mStatEventListener = cl;
  }

  public void onStatEvent(int key, float value) {
    AppMethodBeat.i(27233);
    if (mMediaInterface != null)
      mMediaInterface.sendMessage(8, key, value);
    AppMethodBeat.o(27233);
  }

  public int getMemoryUsage() {
    AppMethodBeat.i(27234);
    // A 0 result also means that no controller or memory sampler is present, not only zero usage.
    if (mMediaInterface == null || mMediaInterface.memorySampler == null) {
      AppMethodBeat.o(27234);
      return 0;
    }
    // The controller's sampler only gates the call. The figure itself comes from the static
    // MemorySampler, so every instance reads the same source.
    int memroy = MemorySampler.getMemoryUsage();
    AppMethodBeat.o(27234);
    return memroy;
  }

  public int getCPUUsage() {
    AppMethodBeat.i(27235);
    // Uses the same gate as getMemoryUsage, so a 0 here can also mean that no controller or
    // sampler is set.
    if (mMediaInterface == null || mMediaInterface.memorySampler == null) {
      AppMethodBeat.o(27235);
      return 0;
    }
    int cpu = MemorySampler.getDefaultValue();
    AppMethodBeat.o(27235);
    return cpu;
  }

  /**
   * set thread priority,
   * @param priority
   * @return true successful, false failed.
   */
  public boolean setThreadPriority(int priority) {
    AppMethodBeat.i(27236);
    try {
        // The one-argument Process.setThreadPriority changes the calling thread. The result
        // therefore applies to whichever thread invoked this method, and a SecurityException
        // leaves its priority unchanged.
        android.os.Process.setThreadPriority(priority);
    } catch (SecurityException e) {
        Logger.e(TAG, "permission denied.");
        AppMethodBeat.o(27236);
        return false;
    }
    AppMethodBeat.o(27236);
    return true;
  }

  /**
   * Of the media params, only key 4130 is stored; others are logged and ignored. Afterwards the
   * whole CONFIG is republished to LorlaTorData, including fields set by earlier onCallConfig calls.
   * Those values therefore reach LorlaTorData only when this method runs.
   */
  public void onMediaParams(int[] keys, int[] values) {
    AppMethodBeat.i(27237);
    // Keys and values are read in step by index, with the same length rule as onCallConfig.
    for (int i = 0; i < keys.length; i++) {
      int key = keys[i];
      int value = values[i];
      Logger.e(TAG, "[mediaparams]key:" + key + " -> value:" + value);

      switch(key) {
      case 4130:
        SdkEnvironment.CONFIG.mediaParam4130 = value;
        break;          
      }
    }
    // CONFIG callbacks fire before the LorlaTorData writes below.
    SdkEnvironment.CONFIG.notifyCallbacks();
    // Boolean fields go through flagToBytes, and byte fields become one-element arrays. Int fields
    // are written as decimal text bytes in the default charset, so 268435459 becomes the nine
    // bytes of "268435459".
    LorlaTorData.inst().put("video_use_nv21", SdkEnvironment.Config.flagToBytes(SdkEnvironment.CONFIG.videoUseNv21) );
    LorlaTorData.inst().put("video_10s_focus", SdkEnvironment.Config.flagToBytes(SdkEnvironment.CONFIG.video10sFocus));
    LorlaTorData.inst().put("video_use_yv12", SdkEnvironment.Config.flagToBytes(SdkEnvironment.CONFIG.videoUseYv12) );
    LorlaTorData.inst().put("video_auto_focus_mode", SdkEnvironment.Config.flagToBytes(SdkEnvironment.CONFIG.videoAutoFocusMode) );
    LorlaTorData.inst().put("video_camera_orientation", new byte[]{SdkEnvironment.CONFIG.videoCameraOrientation} );
    LorlaTorData.inst().put("adm_record_block_num", new byte[]{SdkEnvironment.CONFIG.admRecordBlockNum});
    LorlaTorData.inst().put("adm_play_block_num", new byte[]{SdkEnvironment.CONFIG.admPlayBlockNum});
    LorlaTorData.inst().put("video_encodec_config",String.valueOf(SdkEnvironment.CONFIG.videoEncodecConfig).getBytes());
    LorlaTorData.inst().put("video_decodec_config",String.valueOf(SdkEnvironment.CONFIG.videoDecodecConfig).getBytes());
    LorlaTorData.inst().put("video_hw_codec_config",String.valueOf(SdkEnvironment.CONFIG.videoHwCodecConfig).getBytes());
    LorlaTorData.inst().put("video_hw_codec_config_for_local_paly",String.valueOf(SdkEnvironment.CONFIG.videoHwCodecConfigForLocalPlay).getBytes());
    LorlaTorData.inst().put("video_force_disable_hw_decoder",String.valueOf(SdkEnvironment.CONFIG.videoForceDisableHwDecoder).getBytes());
    LorlaTorData.inst().put("video_codec_h264_hardware_colorformat", String.valueOf(SdkEnvironment.CONFIG.videoH264HardwareColorFormat).getBytes());
    LorlaTorData.inst().put("video_codec_h265_hardware_colorformat", String.valueOf(SdkEnvironment.CONFIG.videoH265HardwareColorFormat).getBytes());
    LorlaTorData.inst().put("video_congestion_mode", String.valueOf(SdkEnvironment.CONFIG.videoCongestionMode).getBytes());
    // The play entry holds six bytes and the record entry five, each with the mode first.
    // onCallConfig never sets the third to fifth play parameters, so those bytes carry whatever
    // CONFIG already holds.
    LorlaTorData.inst().put("opensl_play_params", new byte[] {SdkEnvironment.CONFIG.openslPlayMode, SdkEnvironment.CONFIG.openslPlayFirstParam, SdkEnvironment.CONFIG.openslPlaySecondParam,
                                                            SdkEnvironment.CONFIG.openslPlayThirdParam, SdkEnvironment.CONFIG.openslPlayFourthParam, SdkEnvironment.CONFIG.openslPlayFifthParam});
    LorlaTorData.inst().put("opensl_record_params", new byte[]{SdkEnvironment.CONFIG.openslRecordMode, SdkEnvironment.CONFIG.openslRecordFirstParam, SdkEnvironment.CONFIG.openslRecordSecondParam,
                                                            SdkEnvironment.CONFIG.openslRecordThirdParam, SdkEnvironment.CONFIG.openslRecordFourthParam});
    LorlaTorData.inst().put("video_face_beautify", SdkEnvironment.Config.flagToBytes(SdkEnvironment.CONFIG.videoFaceBeautify));
    LorlaTorData.inst().put("cpu_heat_ver", new byte[] {SdkEnvironment.CONFIG.cpuHeatVer});
    LorlaTorData.inst().put("cpu_heat_relic", SdkEnvironment.Config.flagToBytes(SdkEnvironment.CONFIG.cpuHeatRelic));

    AppMethodBeat.o(27237);
  }


  public void setLogHandler(Logger.LogCallback logHandler) {
    AppMethodBeat.i(27238);
    // The handler is stored before native logging is switched on, so the first native log line
    // finds it. On disable, native logging is turned off before the field is cleared.
    if (logHandler != null) {
      mLogHandler = logHandler;
      yymedia_enable_log_handler(true);
    } else {
      yymedia_enable_log_handler(false);
      mLogHandler = null;
    }
    AppMethodBeat.o(27238);
  }

  public void onLogHandlerCallback(String logString) {
    AppMethodBeat.i(27239);
    // A null handler drops the line, which covers any callback arriving after setLogHandler(null).
    if (mLogHandler != null) {
      mLogHandler.print(TAG, logString);
    }
    AppMethodBeat.o(27239);
  }

  public void setSdkDataListener(YYMedia.SdkDataListener sdkdl) {
    sdkDataListener = sdkdl;
  }

  /**
   * Does nothing when there is no listener or when it returns a null map. An empty map still calls
   * native code with a length of 0.
   */
  public void initGlobalRecvUdpPortMap() {
    AppMethodBeat.i(27240);
    if (null != sdkDataListener) {
      Map<Integer, Long> mmm = sdkDataListener.getPhoneStatus();
      if (mmm != null) {
        int len = mmm.size();
        int[] portArray = new int[len];
        long[] lstmpArray = new long[len];

        int i = 0;
        // The arrays are filled in the map's iteration order. Index i of portArray and index i of
        // lstmpArray always come from the same entry, which keeps each port paired with its
        // timestamp.
        for (Map.Entry<Integer, Long> entry : mmm.entrySet()) {
          portArray[i] = entry.getKey();
          lstmpArray[i] = entry.getValue();
          i++;
        }
        yymedia_init_globalRecvUdpPortMap(len, portArray, lstmpArray);
      }
    }
    AppMethodBeat.o(27240);
  }

  public void insertGlobalRecvUdpPort(int port, long lastTimestamp) {
    AppMethodBeat.i(27241);
    // Only logs the port and timestamp. No map or native state is changed, and the same holds for
    // erase and clear below.
    Logger.debug(TAG, "insertGlobalRecvUdpPort port " + port + " lastTimeStamp " + lastTimestamp);
    AppMethodBeat.o(27241);
  }

  public void eraseGlobalRecvUdpPort(int port) {
    AppMethodBeat.i(27242);
    Logger.debug(TAG, "eraseGlobalRecvUdpPort " + port);
    AppMethodBeat.o(27242);
  }

  public void clearGlobalRecvUdpPortMap() {
    AppMethodBeat.i(27243);
    Logger.debug(TAG, "clearGlobalRecvUdpPortMap");
    AppMethodBeat.o(27243);
  }

  /**
   * Private, so the native flag is toggled only through setLogHandler, which keeps it aligned with
   * mLogHandler.
   */
  private native void yymedia_enable_log_handler(boolean enable);

  public native void yymedia_enable_compact_voice_header(boolean enable);

  public native void yymedia_enable_multiconference_live_policy(boolean enable);
  
  public native void yymedia_disconnectForResident();

  public native void yymedia_enableResident();

  public native void yymedia_setFixCompactHeader(boolean fix);

  public native void yymedia_enable_multiframe_switch(boolean enable);
  
  public native void yymedia_initLog();

  /**
   * Takes parallel arrays of length len. In this class, only initGlobalRecvUdpPortMap calls it.
   */
  public native void yymedia_init_globalRecvUdpPortMap(int len, int[] ports, long[] timestamps);

  public native void yymedia_enable_reverb(boolean enable);
  /**
   * These voice-effect setters return an int from native code that this class never inspects.
   */
  public native int  yymediasdk_setLocalVoiceReverb(int reverbMode, int value);
  public native int  yymediasdk_setLocalVoiceReverbPreset(int preset);
  public native int  yymediasdk_setLocalVoiceEqualization(int uiEq, int fEq);
  public native int  yymediasdk_setLocalVoicePitch(double pitch);
  public native int  yymediasdk_setLocalVoiceChanger(int voice_13here);

  public native void yymedia_mute_capture(boolean enable);

  public native void yymedia_start_capture();
  public native void yymedia_stop_capture();

  public native void yymedia_enable_voip_call(boolean enable);

  public native int  yymedia_enable_audio_loop(boolean enable);

  public native void yymedia_enable_mic_test(boolean enable);
  public native int yymedia_get_statistics_data_by_type(int type);
  public native void yymedia_precaution_micconnect(int type);

  /**
   * Unlike the other mic switches, this one is scoped to a session id and takes a retry count.
   */
  public native void yymedia_enable_mic(long sid, boolean enable, int retry);

  public native void yymedia_enable_new_rs(boolean enable);

  public native void yymedia_enable_app_rs(boolean enable);

  public native boolean yymedia_is_rs_enable();

  public native void yymedia_enable_app_cong_avoid(boolean enable);

  public native void yymedia_disconnect();

  public native boolean yymedia_createSdkIns(Context appCtxt, int appId, int debug);

  public native void yymedia_releaseSdkIns();

  public native void yymedia_start();

  public native void yymedia_set_audio_quality(int quality);

  public native void yymedia_update_peers_network_type(int uid, int networkType);

  public native int yymedia_get_rttRs();

  public native int yymedia_get_rttMs();

  public native int yymedia_get_socket_type();

  public native  void yymedia_play_recorder_start(String peerFileName, long[] uids);
  public native  void yymedia_play_recorder_start_process();
  public native  void yymedia_play_recorder_cancel_process();


  public native void yymedia_stop();

  public native void yymedia_set_country(String country);

  public native void yymedia_set_operator(String operator, int subOperator);

  public native void yymedia_set_game_data_trans_model(int model);



  public native void yymedia_update_ms(int[] serverip, short[][] ipv6, short[][] ipv4, long ms_timestamp, int interval);

  /**
   * The udpip and tcpip address tables are two-dimensional short arrays, and the cookie and token
   * each come with a separate length argument.
   */
  public native void yymedia_prepare(long uid, long sid, int appId, long timestamp, byte[] cookie, int cookieLen, int ipnum, byte mode, int[] saddr, short[][] udpip, short[][] tcpip, byte[] fw_token, int tokenlen);

  public native void yymedia_join_channel(long tcpmdata, int ipnum, long uid, int seqno, int[] saddr, short[][] udpip, short[][] tcpip, byte[] fw_token, int tokenlen);

  /**
   * The order of the address tables differs from yymedia_join_channel: here tcpip precedes udpip,
   * and callers must match this order.
   */
  public native void yymedia_join_pk_channel(long tcpmdata, long uid, int appId, byte[] fw_token, int tokenlen, int[] saddr, short[][] tcpip, short[][] udpip, byte[] extra, int extralen);

  public native void yymedia_leave_channel();

  public native void yymedia_leave_pk_channel(long sid);

  public native void yymedia_connect();

  public native void yymedia_set_debug_mode(boolean debug_mode, int back_ground);

  public native void yymedia_pause_media();

  public native void yymedia_resume_media();

  /**
   * The player count is passed together with two parallel arrays of uids and states. The resume
   * variant has the same shape.
   */
  public native void yymedia_pause_media_from_server(long apps_uid, int players, long[] players_uid, int[] players_statu);

  public native void yymedia_resume_media_from_server(long apps_uid, int players, long[] players_uid, int[] players_statu);

  public native void yymedia_mute_me(boolean mute, boolean ignoreMuteCtrl);

  public native void yymedia_mute_remote_audio_stream(long uid, boolean mute);

  public native void yymedia_mute_all_remote_audio_streams(boolean mute);

  public native void yymedia_mute_player(boolean mute);

  public native void yymedia_set_vad_config(int threshold, int vad_seconds);

  public native void yymedia_update_localIp(int localip);

  public native void yymedia_set_remote_background(long peer_uid, boolean isBackground);

  public native void yymedia_set_background(boolean isBackground);

  public native void yymedia_send_callee_answered();

  public native void yymedia_set_call_accepted(boolean isAccepted);

  public native void yymedia_set_default_mute_all_remote_audio_streams(boolean muted);

  public native void yymedia_set_is_caller(boolean isCaller);


  public native void yymedia_set_is_live_host(boolean isHost);

  public native void yymedia_set_is_group_call(boolean bIsGroupCall);

  public native void yymedia_enable_p2p(boolean enable, boolean padding);

  public native boolean yymedia_is_in_p2p_mode();

  public native void yymedia_set_app_id(int appId);

  public native void yymedia_set_app_type(int appType, int businessType);

  public native void yymedia_enable_peer_alive_check(boolean enable, int gap);

  public native void yymedia_set_session_type(int type);

  public native void yymedia_put_game_data(byte[] data, int len);

  public native void yymedia_enable_send_double_voice(boolean enable);

  public native void yymedia_enable_any_frame(boolean alloDataTransport);

  public native void yymedia_set_uid_hq(long uid);

  public native void yymedia_set_seat_uids(long[] seatUids);

  public native void yymedia_set_has_micconnect_user(boolean hasC2cMicUser);

  public native void yymedia_set_micconnect_mode(int mode);

  /**
   * Returns a boolean from native code. According to its comment, onRingtoneCompletion is the
   * callback for when a preloaded ringtone finishes playing.
   */
  public native boolean yymedia_preload_ringtone(String filePath);
  public native void yymedia_play_ringtone(byte[] pcmdata, boolean isLoop);
  public native void yymedia_play_preloaded_ringtone(boolean isLoop);
  public native void yymedia_stop_play_ringtone();

  public native void yymedia_add_dtmf_event(byte event);

  public native void yymedia_set_jitter_mode(int nMode);

  /**
   * Static natives like this one need no instance and touch no instance fields.
   */
  public static native void yymedia_set_jitter_debug_mode(boolean is_debug);

  public native void yymedia_send_transmission_data(byte[] data, long seqId, int serialId, boolean reliable);

  public native int  yymedia_get_key_audiopacket_paddingsize();

  public native void yymedia_reset_game_status();//游戏状态重置


  public native byte[] yymedia_get_exchange_info_with_pc(boolean tid_get, boolean key_get, boolean seqno_get, long uid);//拉流返回交互信息

  public native void yymedia_set_exchange_info_with_pc(byte[] koc_data, boolean tid_set, boolean key_set, boolean seqno_set);//拉流到设置交互信息

  //for karaoke
  public native void yymedia_play_sound_effect_file(String szfile);
  public native void yymedia_stop_play_sound_effect_file();

  public native void yymedia_start_karaoke(String fileName, int offsetsize,boolean isFormal);

  public native void yymedia_pause_karaoke();

  public native void yymedia_resume_karaoke();

  public native void yymedia_stop_karaoke();

  public native void yymedia_set_karaoke_volume(int volume);

  public native int yymedia_get_karaoke_volume();

  public native void yymedia_set_karaoke_loopcount(int count);

  public native void yymedia_set_karaoke_tone(int tone);

  public native int yymedia_get_karaoke_tone();

  public native int yymedia_get_karaoke_file_duration();

  public native int yymedia_get_karaoke_current_play_position();

  public native int yymedia_set_karaoke_current_play_position(int msec);

  public native void yymedia_set_karaoke_mixsend_volume(int volume);

  public native int yymedia_get_karaoke_mixsend_volume();

  public native void yymedia_set_karaoke_playout_volume(int volume);

  public native int yymedia_get_karaoke_playout_volume();

  //get bytes read and written
  public native int yymedia_get_total_bytes_read();

  public native int yymedia_get_total_bytes_write();

  public native int yymedia_get_bytes_read();

  public native int yymedia_get_bytes_write();

  public native int yymedia_get_bytes_read_per_second();

  public native int yymedia_get_bytes_write_per_second();

  /**
   * It returns void, so any results can only come back through the int array the caller supplies.
   * The send, play and AV-sync stat getters below follow the same shape.
   */
  public native void yymedia_get_fast_stat(int[] value);

  public native int yymedia_get_karaoke_max_volume();

  public native int yymedia_get_karaoke_min_volume();

  public native int yymedia_get_rtt();
  public native int yymedia_get_play_loss_rate();

  public native int yymedia_get_mic_max_volume();

  public native int yymedia_get_mic_min_volume();

  public native int yymedia_get_mic_volume();

  public native void yymedia_set_mic_volume(int volume);

  public native void yymedia_set_volume_level(int level);

  public native void yymedia_switch_to_speaker(boolean isSpeaker);

  public native int yymedia_get_capture_timestamp_hq();

  public native int yymedia_get_cur_play_timestamp_hq();

  public native int yymedia_get_voice_broken_count();

  public native int yymedia_get_voice_broken_time();

  public native void yymedia_get_audio_send_stat(int[] value);

  public native void yymedia_get_audio_play_stat(int[] value);

  public native byte[] yymedia_get_connector_trace_data();

  public native void	yymedia_stop_statistics();

  public native void yymedia_set_conn_number(int conn_num);

  public native int yymedia_get_first_connection_type();

  public native void yymedia_get_avsync_status(int[] value);

  public native void yymedia_set_machine_info(byte[] machine_type, byte[] os_type);

  public native void yymedia_get_room_user_list(long seq, int user_list_index);

  public native void yymedia_set_cpu_features(int cpu_family, int cpu_info_supported);

  public native void  flushPlayJitterBuffers();

  public native int yymedia_get_encryption_status();

  /**
   * Takes the same parallel key/value array shape that onCallConfig receives, but onCallConfig
   * itself never calls it.
   */
  public native void yymedia_set_configs(int[] keys, int[] values);

  public native void yymedia_set_new_encoder_type(int type);

  /**
   * Static, so build information can be set before any proxy instance exists.
   */
  public static native void  yymedia_set_build_info(int aid, String bv, String sv, boolean isTest, String compileTime,int clientId);

  public native boolean yymedia_is_fast_mode_enable();

  public native void yymedia_set_join_channel_protocol_version(int protocolVersion);

  public native void yymedia_enable_support_fast_mode(boolean supportFastMode);

  public native void yymedia_set_max_player_count(int maxPlayer);

  public native void yymedia_set_player_role(int role);

  public native void yymedia_set_use_stereo_player(boolean isUseStereo);

  // karaoke, 设置音效接口
  public native void yymedia_add_karaoke_sound_effect(int duration, String filePath);
  // karaoke, 停止音效
  public native void yymedia_stop_karaoke_sound_effect(int duration);

  /**
   * The build-time, proxy and log-write natives are static as well and can be used without an
   * instance.
   */
  public static native String yymedia_get_build_time();
  public static native void yymedia_set_proxy_info(boolean need_port, int ip, short port);
  public static native void yymedia_set_proxy_auth_name(boolean is_http_proxy, String name, String pass);
  public static native void yymedia_log_write(String logbuf);

  /**
   * Pairs an enable flag with a PCM length in a single call.
   */
  public native void yymedia_enable_play_record(boolean isEnabled, int pcm_len);
}
