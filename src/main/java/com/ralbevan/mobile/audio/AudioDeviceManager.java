package com.ralbevan.mobile.audio;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import com.ralbevan.mobile.audio.cap.AudioRecordConfig;
import com.ralbevan.mobile.audio.render.AudioPlayConfig;
import com.ralbevan.mobile.core.common.SdkConfig;
import com.ralbevan.mobile.mediasdk.MediaServiceController;
import com.ralbevan.mobile.mediasdk.YYMedia;
import com.ralbevan.mobile.util.AppType;
import com.ralbevan.mobile.util.Logger;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class AudioDeviceManager {
  // Device models that never use communication mode.
  public static final HashSet<String> excludedModels;
  public static String TAG;
  private static AudioRecordConfig captureManager;
  public static AudioFocusManager speakerDetector;
  private static AudioPlayConfig renderManager;
  private static BluetoothConfig bluetoothConfig;
  public static AudioDeviceManager instance;
  public Context context;
  public AudioManager audioManager;
  public static HeadsetDetector headsetDetector;
  public boolean autoRouting;
  public boolean answerer;
  public boolean started;
  public boolean inCall;
  public boolean karaokeHost;
  public boolean karaokeAudience;
  public boolean routeLocked;
  public boolean recording;
  public boolean interactive;
  public boolean pendingRouteChange;
  public boolean forceCommMode;
  public boolean muted;
  public boolean speakerphoneRequested;
  private boolean speakerLocked;
  public boolean onMic;
  public boolean inCommunication;
  public boolean isCaller;
  public boolean callerSet;
  public boolean groupCall;
  public BluetoothController bluetoothSco;
  public DeviceMonitorThread monitorThread;
  public YYMedia.AudioRecorderListener recorderListener;
  public HashMap<Integer, Integer> statusMap;
  private static AudioVolumeController volumeController;
  private boolean delayedSwitchScheduled;
  private boolean commEnabled;
  private Boolean errorLock;
  private boolean errorNotified;
  private boolean karaokeEnabled;
  private volatile AppType appType;
  private volatile MediaServiceController mediaSdk;
  private volatile boolean micReady;
  private volatile boolean micStarted;
  private boolean keepAlive;
  private Handler mainHandler;
  private volatile int speakerVolume;
  private volatile boolean ready;
  private boolean routeCheckEnabled;

  static {
    AppMethodBeat.i(26966);
    TAG = "AudioDeviceManager";
    instance = null;
    captureManager = null;
    renderManager = null;
    volumeController = null;
    speakerDetector = null;
    bluetoothConfig = null;
    headsetDetector = null;
    excludedModels = new HashSet<>();
    excludedModels.add("Pixel 3");
    AppMethodBeat.o(26966);
  }

  /**
   * Each construction replaces the shared static helpers and the instance, so static code sees the
   * last manager built. errorLock starts true, which defers the first 912 report.
   */
  public AudioDeviceManager(Context paramContext) {
    AppMethodBeat.i(26954);
    this.started = false;

    this.inCall = false;

    this.karaokeHost = false;
    this.karaokeAudience = false;
    this.autoRouting = true;
    this.routeLocked = false;
    this.recording = false;
    this.interactive = false;
    this.answerer = false;
    this.pendingRouteChange = false;
    this.delayedSwitchScheduled = false;
    this.forceCommMode = false;
    this.muted = false;
    this.commEnabled = false;
    this.speakerphoneRequested = false;
    this.errorLock = Boolean.valueOf(true);
    this.errorNotified = false;
    this.karaokeEnabled = true;
    this.speakerLocked = false;
    this.onMic = false;
    this.inCommunication = false;
    this.appType = AppType.Unknown;
    this.mediaSdk = null;
    this.micReady = false;
    this.micStarted = false;
    this.keepAlive = false;
    this.recorderListener = null;
    this.statusMap = new HashMap();
    this.speakerVolume = 0;
    this.ready = false;
    this.routeCheckEnabled = true;
    this.bluetoothSco = null;
    Logger.e("StartSeq", "AudioDeviceManager constructor");
    Logger.info(TAG, "ADM constructing. 160725 allinone lianmai");
    this.context = paramContext;
    captureManager = new AudioRecordConfig(this.context);
    renderManager = new AudioPlayConfig(this.context);
    volumeController = new AudioVolumeController(this.context);
    speakerDetector = new AudioFocusManager(this.context);
    bluetoothConfig = new BluetoothConfig(this.context);
    headsetDetector = new HeadsetDetector(this.context);
    this.audioManager = ((AudioManager) this.context.getSystemService("audio"));
    this.mainHandler = new Handler(this.context.getMainLooper());
    instance = this;
    AppMethodBeat.o(26954);
  }

  public static AudioRecordConfig getCaptureManager() {
    return captureManager;
  }

  public static AudioPlayConfig getRenderManager() {
    return renderManager;
  }

  public static AudioFocusManager getSpeakerDetector() {
    return speakerDetector;
  }

  public static BluetoothConfig getAudioState() {
    return bluetoothConfig;
  }

  /**
   * May return null; a missing instance is only logged.
   */
  public static AudioDeviceManager getInstance() {
    AppMethodBeat.i(26955);
    if (instance == null) {
      Logger.d(TAG, "Warning! AudioDeviceManager has no instance!");
    }
    AudioDeviceManager localAudioDeviceManager = instance;
    AppMethodBeat.o(26955);
    return localAudioDeviceManager;
  }

  public static BluetoothController getBluetoothSco(AudioDeviceManager paramAudioDeviceManager) {
    return paramAudioDeviceManager.bluetoothSco;
  }

  public static BluetoothController setBluetoothSco(AudioDeviceManager paramAudioDeviceManager, BluetoothController paramBluetoothController) {
    paramAudioDeviceManager.bluetoothSco = paramBluetoothController;
    return paramBluetoothController;
  }

  public static boolean isSupported() {
    return false;
  }

  // Pushes a newly resolved route to the player, the recorder and the system audio manager.
  static void applyRoute(AudioDeviceManager manager, AudioConfig current, AudioConfig target) {
    AppMethodBeat.i(26965);
    // Player-side work runs only when the playback config changed or the speakerphone state
    // disagrees with the target, where output device 0 means speakerphone. Recorder params and
    // audio mode below are checked separately.
    if (AudioPlayConfig.isConfigChanged(current, target)
        || (target.outputDevice == 0) != manager.audioManager.isSpeakerphoneOn()) {
      // Skipped on the first route, where current.outputDevice is still -1, and when the stream
      // type stays the same.
      if (current.outputDevice != -1 && current.streamType != target.streamType) {
        // Carry the relative volume over to the new stream.
        int volume = (int) (manager.audioManager.getStreamVolume(current.audioFormat) * 1.0F
            / manager.audioManager.getStreamMaxVolume(current.audioFormat)
            * manager.audioManager.getStreamMaxVolume(target.audioFormat));
        // The old stream's volume is rescaled to the new stream's range and truncated, with a
        // floor of 1, so this step never sets 0. Example: 5 of 15 moved to a range of 7 gives
        // 2.33, set as 2. 0 of 15 is set as 1.
        int newVolume = volume <= 0 ? 1 : volume;
        AudioParams.inst().resetExtraVol();
        manager.audioManager.setStreamVolume(target.audioFormat, newVolume, 0);
      }
      if ((target.outputDevice == 0) != manager.audioManager.isSpeakerphoneOn()) {
        manager.audioManager.setSpeakerphoneOn(target.outputDevice == 0);
      }
      renderManager.updateFrom(target);
      if (current.outputDevice != target.outputDevice) {
        AudioParams params = AudioParams.inst();
        if (params != null) {
          // Output device to route code: 0 to 1, 1 to 0, 2 and 3 to 3, 4 to 2, 5 to 4. Any other
          // device sends nothing.
          switch (target.outputDevice) {
            case 0:
              params.changeAudioOutRoute(1);
              break;
            case 1:
              params.changeAudioOutRoute(0);
              break;
            case 2:
            case 3:
              params.changeAudioOutRoute(3);
              break;
            case 4:
              params.changeAudioOutRoute(2);
              break;
            case 5:
              params.changeAudioOutRoute(4);
              break;
            default:
              break;
          }
        }
      }
      // Stereo playback is re-evaluated only when the capture channel config changed and a media
      // controller is attached.
      if (current.captureChannelConfig != target.captureChannelConfig && manager.mediaSdk != null) {
        MediaServiceController controller = manager.mediaSdk;
        boolean stereo = renderManager.isStereo();
        controller.mediaProxy.yymedia_set_use_stereo_player(stereo);
      }
      // OpenSL playback uses stream type 3 only when the player's stream type is 3, and 0
      // otherwise.
      AudioParams.inst().setOpenslStreamType(renderManager.streamType == 3 ? 3 : 0);
      AudioParams params = AudioParams.inst();
      // Each sdk_check line logs the live value followed by a fixed reference value.
      if (params != null && manager.audioManager != null && renderManager != null && captureManager != null) {
        YYMedia.logSdkCheck("sdk_check, mode, " + manager.audioManager.getMode() + ", 0");
        YYMedia.logSdkCheck(new StringBuilder("sdk_check, Karaoke, ")
            .append(manager.karaokeHost ? "Host" : manager.karaokeAudience ? "Audience" : "None")
            .append(", None").toString());
        YYMedia.logSdkCheck("sdk_check, BluetoothSco, " + (manager.audioManager.isBluetoothScoOn() ? 1 : 0) + ", 0");
        YYMedia.logSdkCheck("sdk_check, OpenSLPlay, " + params.isUsingOpenslPlay() + ", False");
        YYMedia.logSdkCheck("sdk_check, PlayDevice, " + AudioPlayConfig.getDeviceName(renderManager.audioDevice) + ", "
            + AudioPlayConfig.getDeviceName(0));
        YYMedia.logSdkCheck("sdk_check, PlayStream, " + AudioPlayConfig.getStreamName(renderManager.streamType) + ", "
            + AudioPlayConfig.getStreamName(3));
        YYMedia.logSdkCheck("sdk_check, PlayChannel, " + AudioPlayConfig.getChannelName(renderManager.channelConfig) + ", "
            + AudioPlayConfig.getChannelName(12));
        YYMedia.logSdkCheck("sdk_check, PlaySampleRate, " + AudioPlayConfig.getSampleRateName(renderManager.sampleRate) + ", "
            + AudioPlayConfig.getSampleRateName(44100));
        YYMedia.logSdkCheck("sdk_check, RecordDevice, " + AudioRecordConfig.describeDevice(captureManager.device) + ", "
            + AudioRecordConfig.describeDevice(5));
        YYMedia.logSdkCheck("sdk_check, RecordSource, " + AudioRecordConfig.describeSource(captureManager.audioSource) + ", "
            + AudioRecordConfig.describeSource(0));
        YYMedia.logSdkCheck("sdk_check, RecordChannel, " + AudioRecordConfig.describeChannels(captureManager.channelConfig) + ", "
            + AudioRecordConfig.describeChannels(16));
        YYMedia.logSdkCheck("sdk_check, RecordSampleRate, " + AudioRecordConfig.describeSampleRate(captureManager.sampleRate) + ", "
            + AudioRecordConfig.describeSampleRate(44100));
      }
    }
    if (AudioRecordConfig.paramsChanged(current, target)) {
      captureManager.applyParams(target);
    }
    // The mode is also rewritten when the system mode differs from the target, so a mode changed
    // elsewhere is restored on the next pass.
    if (current.audioMode != target.audioMode || target.audioMode != manager.audioManager.getMode()) {
      manager.audioManager.setMode(target.audioMode);
    }
    AppMethodBeat.o(26965);
  }

  /**
   * After resolving, a locked route reports output -1. applyRoute then turns speakerphone off if
   * it is on and sends no route code.
   */
  static void refreshRoute(AudioDeviceManager manager, AudioConfig config, boolean useBluetoothSco) {
    AppMethodBeat.i(26964);
    resolveRoute(config, useBluetoothSco);
    if (manager.routeLocked) {
      config.outputDevice = -1;
    }
    AppMethodBeat.o(26964);
  }

  /**
   * Acts only until delayedSwitchScheduled is set, and only while the player is looping. When
   * answerer is false the monitor thread is woken at once; when true, only during karaoke.
   */
  public final void onCallAccepted() {
    AppMethodBeat.i(26956);
    if ((!this.delayedSwitchScheduled) && (renderManager.looping)) {
      this.delayedSwitchScheduled = true;
      if (!this.answerer) {
        Logger.d(TAG, "As an answerer, launch delayed changeSpeakerType() when call accepted");
        changeSpeakerType2();
        AppMethodBeat.o(26956);
        return;
      }
      if ((this.karaokeAudience) || (this.karaokeHost)) {
        Logger.d(TAG, "Karaoking, launch delayed changeSpeakerType() when call accepted");
        changeSpeakerType2();
      }
    }
    AppMethodBeat.o(26956);
  }

  /**
   * Every status first puts the system audio mode back to 0. The first 912 reported while
   * errorLock is true reaches the listener as 919 and schedules a re-send of 912 ten seconds
   * later. That re-send clears errorLock, so it and any later 912 reach the listener unchanged.
   * Example: 912 at 0 s gives 919 now and 912 at 10 s. Each further 912 arriving before the timer
   * fires schedules one more re-send.
   */
  public final void notifyAudioRecorderStatus(int paramInt) {
    AppMethodBeat.i(26957);
    Logger.e(TAG, "notifyAudioRecorderStatus state=" + paramInt);
    AudioManager localAudioManager = this.audioManager;
    if (localAudioManager != null) {
      localAudioManager.setMode(0);
    }
    synchronized (this) {
      if ((this.errorLock.booleanValue()) && (paramInt == 912)) {
        this.errorNotified = true;
        this.mainHandler.postDelayed(new Runnable() {
          @Override
          public final void run() {
            AppMethodBeat.i(26951);
            synchronized (AudioDeviceManager.this) {
              AudioDeviceManager.this.errorLock = Boolean.FALSE;
              AudioDeviceManager.this.errorNotified = false;
            }
            Logger.e(AudioDeviceManager.TAG, "10s timeout after error notified.");
            AudioDeviceManager.this.notifyAudioRecorderStatus(912);
            AppMethodBeat.o(26951);
          }
        }, 10000L);
        paramInt = 919;
      }
    }
    YYMedia.AudioRecorderListener localListener = this.recorderListener;
    if (localListener != null) {
      localListener.onRecorderStatus(paramInt);
    }
    AppMethodBeat.o(26957);
  }

  /**
   * Applies parallel key/value arrays pairwise, stopping at the shorter one. Every pair, key 133
   * included, is stored in statusMap, and a repeated key overwrites the earlier value. For key 133
   * a negative value only turns headset and A2DP off. A digit of 0, or one with no case, leaves
   * its group unchanged. Example: 1352 gives ones 2 (A2DP off, headset on, voice on), tens 5
   * (legacy voice 2, legacy media 2), hundreds 3 (voice 3, media 0) and thousands 1 (high voice 0,
   * high media 0).
   */
  public final void applyAudioConfig(int[] paramArrayOfInt1, int[] paramArrayOfInt2) {
    AppMethodBeat.i(26958);
    for (int i = 0; (i < paramArrayOfInt1.length) && (i < paramArrayOfInt2.length); i++) {
      if (paramArrayOfInt1[i] == 133) {
        BluetoothConfig localBluetoothConfig = bluetoothConfig;
        int j = paramArrayOfInt2[i];
        if (j < 0) {
          localBluetoothConfig.headsetEnabled = false;
          localBluetoothConfig.a2dpEnabled = false;
        } else {
          // Each decimal digit of the value selects one group of settings.
          switch (j % 10) {
            case 1:
              localBluetoothConfig.a2dpEnabled = true;
              localBluetoothConfig.headsetEnabled = false;
              localBluetoothConfig.voiceEnabled = true;
              break;
            case 2:
              localBluetoothConfig.a2dpEnabled = false;
              localBluetoothConfig.headsetEnabled = true;
              localBluetoothConfig.voiceEnabled = true;
              break;
            case 3:
              localBluetoothConfig.a2dpEnabled = true;
              localBluetoothConfig.headsetEnabled = true;
              localBluetoothConfig.voiceEnabled = true;
              break;
            case 4:
              localBluetoothConfig.a2dpEnabled = false;
              localBluetoothConfig.headsetEnabled = false;
              localBluetoothConfig.voiceEnabled = true;
              break;
            case 5:
              localBluetoothConfig.a2dpEnabled = true;
              localBluetoothConfig.headsetEnabled = false;
              localBluetoothConfig.voiceEnabled = false;
              break;
            case 6:
              localBluetoothConfig.a2dpEnabled = false;
              localBluetoothConfig.headsetEnabled = true;
              localBluetoothConfig.voiceEnabled = false;
              break;
            case 7:
              localBluetoothConfig.a2dpEnabled = true;
              localBluetoothConfig.headsetEnabled = true;
              localBluetoothConfig.voiceEnabled = false;
              break;
            case 8:
              localBluetoothConfig.a2dpEnabled = false;
              localBluetoothConfig.headsetEnabled = false;
              localBluetoothConfig.voiceEnabled = false;
              break;
            case 9:
              localBluetoothConfig.a2dpEnabled = false;
              localBluetoothConfig.headsetEnabled = false;
              localBluetoothConfig.voiceEnabled = false;
              localBluetoothConfig.scoEnabled = false;
              break;
            default:
              break;
          }
          j /= 10;
          switch (j % 10) {
            case 1:
              localBluetoothConfig.legacyVoiceMode = 0;
              localBluetoothConfig.legacyMediaMode = 0;
              break;
            case 2:
              localBluetoothConfig.legacyVoiceMode = 2;
              localBluetoothConfig.legacyMediaMode = 0;
              break;
            case 3:
              localBluetoothConfig.legacyVoiceMode = 3;
              localBluetoothConfig.legacyMediaMode = 0;
              break;
            case 4:
              localBluetoothConfig.legacyVoiceMode = 0;
              localBluetoothConfig.legacyMediaMode = 2;
              break;
            case 5:
              localBluetoothConfig.legacyVoiceMode = 2;
              localBluetoothConfig.legacyMediaMode = 2;
              break;
            case 6:
              localBluetoothConfig.legacyVoiceMode = 3;
              localBluetoothConfig.legacyMediaMode = 2;
              break;
            case 7:
              localBluetoothConfig.legacyVoiceMode = 0;
              localBluetoothConfig.legacyMediaMode = 3;
              break;
            case 8:
              localBluetoothConfig.legacyVoiceMode = 2;
              localBluetoothConfig.legacyMediaMode = 3;
              break;
            case 9:
              localBluetoothConfig.legacyVoiceMode = 3;
              localBluetoothConfig.legacyMediaMode = 3;
              break;
            default:
              break;
          }
          j /= 10;
          switch (j % 10) {
            case 1:
              localBluetoothConfig.voiceMode = 0;
              localBluetoothConfig.mediaMode = 0;
              break;
            case 3:
              localBluetoothConfig.voiceMode = 3;
              localBluetoothConfig.mediaMode = 0;
              break;
            case 4:
              localBluetoothConfig.voiceMode = 3;
              localBluetoothConfig.mediaMode = 3;
              break;
            case 7:
              localBluetoothConfig.voiceMode = 0;
              localBluetoothConfig.mediaMode = 3;
              break;
            default:
              break;
          }
          j /= 10;
          switch (j % 10) {
            case 1:
              localBluetoothConfig.voiceModeHigh = 0;
              localBluetoothConfig.mediaModeHigh = 0;
              break;
            case 3:
              localBluetoothConfig.voiceModeHigh = 3;
              localBluetoothConfig.mediaModeHigh = 0;
              break;
            case 7:
              localBluetoothConfig.voiceModeHigh = 0;
              localBluetoothConfig.mediaModeHigh = 3;
              break;
            case 9:
              localBluetoothConfig.voiceModeHigh = 3;
              localBluetoothConfig.mediaModeHigh = 3;
              break;
            default:
              break;
          }
        }
      }
      this.statusMap.put(Integer.valueOf(paramArrayOfInt1[i]), Integer.valueOf(paramArrayOfInt2[i]));
    }
    AppMethodBeat.o(26958);
  }

  /**
   * Does nothing unless started and a monitor thread exists. Waking the thread makes it re-resolve
   * the route now instead of after its 2 s sleep.
   */
  public final void changeSpeakerType2() {
    AppMethodBeat.i(26959);
    Logger.info(TAG, "Change speaker type");
    if (!this.started) {
      Logger.d(TAG, "AudioDeviceManager not started.");
      AppMethodBeat.o(26959);
      return;
    }
    DeviceMonitorThread localThread = this.monitorThread;
    if (localThread != null) {
      localThread.wakeUp();
      AppMethodBeat.o(26959);
      return;
    }
    AppMethodBeat.o(26959);
  }

  /**
   * Excluded models never use communication mode. Otherwise it is used when forced, when the
   * recorder loops before the mic is both ready and started, or for a karaoke host in a group
   * broadcast.
   */
  public final boolean isUseCommunicationMode() {
    AppMethodBeat.i(26960);
    boolean bool = excludedModels.contains(Build.MODEL);
    boolean useCommMode = ((this.forceCommMode)
        || ((captureManager.looping) && ((!this.micReady) || (!this.micStarted)))
        || ((this.appType == AppType.GroupBroadcast) && (this.karaokeHost))) && (!bool);
    AppMethodBeat.o(26960);
    return useCommMode;
  }

  /**
   * Resolves output and input devices into the given config and also pushes the result into the
   * player and recorder configs, so it has effects even before applyRoute runs. It needs an
   * instance, as it reads bluetoothSco through getInstance(). The boolean allows Bluetooth SCO to
   * be picked.
   */
  private static AudioConfig resolveRoute(AudioConfig paramAudioConfig, boolean paramBoolean) {
    AppMethodBeat.i(26961);
    AudioPlayConfig localAudioPlayConfig = renderManager;
    AudioDeviceManager localAudioDeviceManager = getInstance();
    BluetoothConfig localBluetoothConfig = bluetoothConfig;
    BluetoothController localBluetoothController = localAudioDeviceManager.bluetoothSco;
    HeadsetDetector localHeadsetDetector = headsetDetector;
    boolean speakerphoneOn = localAudioPlayConfig.audioManager.isSpeakerphoneOn();
    // Output priority when speakerphone is off or a call is in progress: wired headset with mic
    // (2), available SCO (4), connected Bluetooth with SCO enabled (5), headphones without mic
    // (3), earpiece during a call (1), else speaker (0).
    if ((!speakerphoneOn) || (localAudioDeviceManager.inCommunication)) {
      if ((localHeadsetDetector.isHeadsetPlugged()) && (localHeadsetDetector.hasMic())) {
        paramAudioConfig.outputDevice = 2;
      } else if ((paramBoolean) && (localBluetoothController != null) && (localBluetoothController.isHeadsetConnected())) {
        paramAudioConfig.outputDevice = 4;
      } else if ((localBluetoothConfig.scoEnabled) && (localBluetoothController != null) && (localBluetoothController.isA2dpConnected())) {
        paramAudioConfig.outputDevice = 5;
      } else if ((localHeadsetDetector.isHeadsetPlugged()) && (!localHeadsetDetector.hasMic())) {
        paramAudioConfig.outputDevice = 3;
      } else if ((localAudioDeviceManager.inCommunication) && (!localAudioPlayConfig.audioManager.isSpeakerphoneOn())) {
        paramAudioConfig.outputDevice = 1;
      } else {
        paramAudioConfig.outputDevice = 0;
      }
    } else {
      paramAudioConfig.outputDevice = 0;
    }
    // Active playback forces the speaker whatever was picked above.
    if (localAudioPlayConfig.playing) {
      paramAudioConfig.outputDevice = 0;
    }
    paramAudioConfig.streamType = AudioPlayConfig.mapToStreamType(paramAudioConfig.outputDevice);
    paramAudioConfig.audioFormat = AudioPlayConfig.pickValue(paramAudioConfig.outputDevice, paramAudioConfig.streamType);
    paramAudioConfig.captureChannelConfig = getInstance().isUseCommunicationMode() ? 4 : localAudioPlayConfig.channelConfig;
    // SCO output runs at 8000 Hz.
    paramAudioConfig.captureSampleRate = paramAudioConfig.outputDevice != 4 ? localAudioPlayConfig.sampleRate : 8000;
    localAudioPlayConfig.updateFrom(paramAudioConfig);

    AudioRecordConfig localAudioRecordConfig = captureManager;
    localAudioDeviceManager = getInstance();
    localBluetoothConfig = bluetoothConfig;
    localBluetoothController = localAudioDeviceManager.bluetoothSco;
    localHeadsetDetector = headsetDetector;
    // Set when the audio mode is already taken from the Bluetooth settings.
    boolean modeResolved;
    // Input uses the same order. In the connected-Bluetooth branch inputDevice keeps its previous
    // value, and only the audio mode is taken from BluetoothConfig.
    if (!localAudioRecordConfig.audioManager.isSpeakerphoneOn()) {
      if ((localHeadsetDetector.isHeadsetPlugged()) && (localHeadsetDetector.hasMic())) {
        paramAudioConfig.inputDevice = 2;
        modeResolved = false;
      } else if ((paramBoolean) && (localBluetoothController != null) && (localBluetoothController.isHeadsetConnected())) {
        paramAudioConfig.inputDevice = 4;
        modeResolved = false;
      } else if ((localBluetoothConfig.scoEnabled) && (localBluetoothController != null) && (localBluetoothController.isA2dpConnected())) {
        paramAudioConfig.audioMode = BluetoothConfig.getDefaultMode();
        modeResolved = true;
      } else {
        if ((localHeadsetDetector.isHeadsetPlugged()) && (!localHeadsetDetector.hasMic())) {
          paramAudioConfig.inputDevice = 1;
        } else {
          paramAudioConfig.inputDevice = 0;
        }
        modeResolved = false;
      }
    } else {
      paramAudioConfig.inputDevice = 0;
      modeResolved = false;
    }

    // Look for a USB audio streaming interface (class 1, subclass 2).
    UsbManager localUsbManager = (UsbManager) localAudioRecordConfig.context.getSystemService("usb");
    boolean usbAudioFound = false;
    if (localUsbManager != null) {
      HashMap<String, UsbDevice> deviceList = localUsbManager.getDeviceList();
      if (deviceList != null) {
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        // Scans only while the recorder config is paused. Otherwise enabled ends up false and no
        // USB input is chosen.
        while ((!usbAudioFound) && (localAudioRecordConfig.paused) && (iterator.hasNext())) {
          UsbDevice localUsbDevice = iterator.next();
          for (int k = 0; k < localUsbDevice.getInterfaceCount(); k++) {
            UsbInterface localUsbInterface = localUsbDevice.getInterface(k);
            int interfaceClass = localUsbInterface.getInterfaceClass();
            int interfaceSubclass = localUsbInterface.getInterfaceSubclass();
            if ((interfaceClass == 1) && (interfaceSubclass == 2)) {
              usbAudioFound = true;
              break;
            }
          }
        }
      }
    }
    localAudioRecordConfig.enabled = usbAudioFound;
    // A USB audio device, when found, overrides every input picked above.
    if (localAudioRecordConfig.enabled) {
      paramAudioConfig.inputDevice = 6;
    }
    if (!modeResolved) {
      paramAudioConfig.audioMode = AudioRecordConfig.getAudioMode(paramAudioConfig.inputDevice);
    }
    // SCO input is 8000 Hz, communication mode 16000 Hz, otherwise the recorder's own rate.
    paramAudioConfig.sampleRate = paramAudioConfig.inputDevice != 4
        ? (getInstance() != null && getInstance().isUseCommunicationMode() ? 16000 : localAudioRecordConfig.sampleRate)
        : 8000;
    int inputDevice = paramAudioConfig.inputDevice;
    // Channel config is 16 for SCO, 12 for USB, otherwise the recorder's own.
    paramAudioConfig.channelConfig = inputDevice == 4 ? 16 : inputDevice == 6 ? 12 : localAudioRecordConfig.channelConfig;
    int channelMode = 0;
    localAudioDeviceManager = getInstance();
    // SCO takes its channel mode from the Bluetooth default stream type; otherwise communication
    // mode uses 7.
    if ((paramAudioConfig.inputDevice == 4) && (localAudioDeviceManager != null)) {
      BluetoothConfig localConfig = bluetoothConfig;
      if (localConfig != null) {
        channelMode = localConfig.defaultStreamType;
      }
    } else {
      channelMode = localAudioDeviceManager != null && localAudioDeviceManager.isUseCommunicationMode() ? 7 : localAudioRecordConfig.audioSource;
    }
    paramAudioConfig.channelMode = channelMode;
    localAudioRecordConfig.applyParams(paramAudioConfig);
    AppMethodBeat.o(26961);
    return paramAudioConfig;
  }

  public void applyCurrentRoute() {
    AppMethodBeat.i(26962);
    AudioConfig audioConfig = new AudioConfig();
    resolveRoute(audioConfig, true);
    renderManager.updateFrom(audioConfig);
    captureManager.applyParams(audioConfig);
    AppMethodBeat.o(26962);
  }

  public final boolean isMicEnabled() {
    return (this.karaokeEnabled) && ((captureManager.looping || this.onMic));
  }

  /**
   * Ignored when no instance exists.
   */
  public static void setInteractive(boolean paramBoolean) {
    AppMethodBeat.i(26963);
    AudioDeviceManager localAudioDeviceManager = instance;
    if (localAudioDeviceManager != null) {
      Logger.trace(TAG, "enableInteractive " + paramBoolean);
      localAudioDeviceManager.interactive = paramBoolean;
      localAudioDeviceManager.changeSpeakerType2();
    }
    AppMethodBeat.o(26963);
  }

  /**
   * Polls the route every 2 s, or sooner after wakeUp, and applies changes until stopRequested is
   * set.
   */
  public final class DeviceMonitorThread extends Thread {
    public volatile boolean stopRequested = false;
    private volatile boolean sleeping = false;
    private boolean routeApplied = false;

    public DeviceMonitorThread() {
    }

    @Override
    public final void run() {
      AppMethodBeat.i(26952);
      AudioConfig localAudioConfig1 = new AudioConfig();
      AudioConfig localAudioConfig2 = new AudioConfig();
      // -1 marks that no route has been applied yet, so the first pass compares against no
      // previous route.
      localAudioConfig1.inputDevice = -1;
      localAudioConfig1.outputDevice = -1;
      String str1 = "";
      int i = AudioDeviceManager.volumeController.getVolume();
      AudioDeviceManager.refreshRoute(AudioDeviceManager.this, localAudioConfig2, AudioDeviceManager.this.isMicEnabled());
      // Outside mode 0 the speakerphone is set up front to match the initial route, unless the
      // speaker is locked.
      if ((AudioDeviceManager.this.audioManager.getMode() != 0) && (!AudioDeviceManager.this.speakerLocked)) {
        AudioDeviceManager.this.audioManager.setSpeakerphoneOn(localAudioConfig2.outputDevice == 0);
      }
      // Failed attempts to switch to the current Bluetooth SCO device.
      int j = 0;
      while (!this.stopRequested) {
        AudioDeviceManager.refreshRoute(AudioDeviceManager.this, localAudioConfig2, AudioDeviceManager.this.isMicEnabled());
        routeCheck:
        {
          if (!AudioDeviceManager.this.speakerLocked) {
            // Leaving a wired or Bluetooth route for a built-in one forces speakerphone on and
            // re-resolves without SCO.
            if ((AudioPlayConfig.isWiredOrBluetooth(localAudioConfig1.outputDevice)) && (AudioPlayConfig.isBuiltInRoute(localAudioConfig2.outputDevice))) {
              AudioDeviceManager.this.audioManager.setSpeakerphoneOn(true);
              AudioDeviceManager.refreshRoute(AudioDeviceManager.this, localAudioConfig2, false);
            }
            // Nothing is applied when both configs, the mode and the speakerphone state all match.
            if ((!AudioPlayConfig.isConfigChanged(localAudioConfig1, localAudioConfig2))
                && (!AudioRecordConfig.paramsChanged(localAudioConfig1, localAudioConfig2))
                && (localAudioConfig1.audioMode == localAudioConfig2.audioMode)
                && (localAudioConfig2.audioMode == AudioDeviceManager.this.audioManager.getMode())
                && ((localAudioConfig2.outputDevice == 0) == AudioDeviceManager.this.audioManager.isSpeakerphoneOn())) {
              break routeCheck;
            }
            if ((AudioDeviceManager.getBluetoothSco(AudioDeviceManager.this) != null)
                && ((localAudioConfig2.inputDevice == 4) || (localAudioConfig2.outputDevice == 4))) {
              boolean scoOn = AudioDeviceManager.this.audioManager.isBluetoothScoOn();
              String str2 = AudioDeviceManager.getBluetoothSco(AudioDeviceManager.this).getHeadsetDeviceName();
              if (str2 == null) {
                str2 = "";
              }
              Logger.e(AudioDeviceManager.TAG, "bIsUsingSco:" + AudioDeviceManager.this.audioManager.isBluetoothScoOn() + ", devname:" + str2);
              // The failure counter restarts whenever the headset name changes, so each new device
              // gets one attempt.
              if (!str1.equals(str2)) {
                str1 = str2;
                j = 0;
              }
              // With a failed attempt on record, or SCO already on, nothing is applied and the
              // previous config is not updated, so the same difference is seen on the next pass.
              if ((j <= 0) && (!scoOn)) {
                Logger.trace(AudioDeviceManager.TAG, "switching to bluetooth sco");
                AudioDeviceManager.applyRoute(AudioDeviceManager.this, localAudioConfig1, localAudioConfig2);
                boolean scoStarted = AudioDeviceManager.getBluetoothSco(AudioDeviceManager.this).startSco();
                // A stop requested during startSco leaves the loop before the new route is
                // recorded.
                if (this.stopRequested) {
                  break;
                }
                // On failure SCO is stopped, the attempt is counted, and the route is re-resolved
                // without SCO and applied.
                if (!scoStarted) {
                  AudioDeviceManager.getBluetoothSco(AudioDeviceManager.this).stopSco();
                  j++;
                  Logger.e(AudioDeviceManager.TAG, "Switch to bluetooth sco failed, tried " + j + "/1");
                  AudioDeviceManager.refreshRoute(AudioDeviceManager.this, localAudioConfig2, false);
                  AudioDeviceManager.applyRoute(AudioDeviceManager.this, localAudioConfig1, localAudioConfig2);
                }
                localAudioConfig1.copyFrom(localAudioConfig2);
              }
            } else {
              // Leaving a route that used SCO stops SCO before the new route is applied.
              if ((AudioDeviceManager.getBluetoothSco(AudioDeviceManager.this) != null)
                  && ((localAudioConfig1.inputDevice == 4) || (localAudioConfig1.outputDevice == 4))) {
                AudioDeviceManager.getBluetoothSco(AudioDeviceManager.this).stopSco();
              }
              AudioDeviceManager.applyRoute(AudioDeviceManager.this, localAudioConfig1, localAudioConfig2);
              localAudioConfig1.copyFrom(localAudioConfig2);
            }
            this.routeApplied = true;
            Logger.trace(AudioDeviceManager.TAG, AudioDeviceManager.renderManager.getPlayDeviceInfo() + "\n" + AudioDeviceManager.captureManager.describe() + "\nmode:" + AudioDeviceManager.this.audioManager.getMode());
          }
        }
        // The flag lets wakeUp interrupt only this sleep. The interrupt is swallowed and the loop
        // goes on.
        synchronized (this) {
          this.sleeping = true;
        }
        try {
          Thread.sleep(2000L);
        } catch (InterruptedException localInterruptedException) {
          // woken up early by wakeUp()
        }
        synchronized (this) {
          this.sleeping = false;
          Thread.interrupted();
        }
        // In play mode 0, a drop to 1 or below from above 1 does one of two things. If max divided
        // by volumeScale exceeds max, the volume is raised to max; otherwise it is set to 0 and
        // marked auto-muted. Example: with max 15 and volumeScale 1, 15 is not above 15, so the
        // volume goes to 0.
        if (AudioDeviceManager.renderManager.playMode == 0) {
          AudioVolumeController localVolumeController = AudioDeviceManager.volumeController;
          int streamVolume = localVolumeController.audioManager.getStreamVolume(AudioVolumeController.getStreamType());
          if (streamVolume > 1) {
            localVolumeController.autoMuted = false;
            localVolumeController.savedVolume = streamVolume;
          } else if ((streamVolume <= 1) && (localVolumeController.savedVolume > 1)) {
            int streamMaxVolume = localVolumeController.audioManager.getStreamMaxVolume(AudioVolumeController.getStreamType());
            if (1 * streamMaxVolume / SdkConfig.getInstance().volumeScale > streamMaxVolume) {
              localVolumeController.audioManager.setStreamVolume(AudioVolumeController.getStreamType(), streamMaxVolume, 0);
            } else {
              localVolumeController.autoMuted = true;
              localVolumeController.audioManager.setStreamVolume(AudioVolumeController.getStreamType(), 0, 0);
            }
            localVolumeController.savedVolume = localVolumeController.audioManager.getStreamVolume(AudioVolumeController.getStreamType());
          }
        }
        // In interactive mode, system volume changes are forwarded together with the stream's max
        // volume.
        if (AudioDeviceManager.this.interactive) {
          int k = AudioDeviceManager.volumeController.getVolume();
          if (k != i) {
            AudioParams.inst().changeSystemVol(k, AudioDeviceManager.volumeController.audioManager.getStreamMaxVolume(AudioVolumeController.getStreamType()));
            i = k;
          }
        }
      }
      Logger.trace(AudioDeviceManager.TAG, "LastDeviceInfo " + AudioDeviceManager.renderManager.getPlayDeviceInfo() + "\n" + AudioDeviceManager.captureManager.describe() + "\nmode:" + AudioDeviceManager.this.audioManager.getMode() + " isSpeakerphoneOn " + AudioDeviceManager.this.audioManager.isSpeakerphoneOn());
      Logger.trace(AudioDeviceManager.TAG, "LastDeviceInfo mIsOnMic " + AudioDeviceManager.this.onMic + " isUseCommunicationMode " + AudioDeviceManager.this.isUseCommunicationMode() + " isRecorderLooping " + AudioDeviceManager.captureManager.looping + " isPlayerLooping " + AudioDeviceManager.renderManager.looping);
      // Exit cleanup runs only when bluetoothSco is set. The receiver is unregistered at most
      // once, and the controller is then detached from the manager.
      BluetoothController localBluetoothController = AudioDeviceManager.getBluetoothSco(AudioDeviceManager.this);
      if (localBluetoothController != null) {
        if (localBluetoothController.scoState == 1) {
          localBluetoothController.stopSco();
        }
        if ((!localBluetoothController.bluetoothError) && (!localBluetoothController.bluetoothError) && (localBluetoothController.context != null) && (localBluetoothController.receiverRegistered)) {
          localBluetoothController.context.unregisterReceiver(localBluetoothController.scoReceiver);
          localBluetoothController.receiverRegistered = false;
        }
        localBluetoothController.scoAborted = true;
        AudioDeviceManager.setBluetoothSco(AudioDeviceManager.this, null);
      }
      this.stopRequested = true;
      AppMethodBeat.o(26952);
    }

    /**
     * Interrupts only while the thread sleeps, so calls made during route switching are not
     * interrupted.
     */
    public final void wakeUp() {
      AppMethodBeat.i(26953);
      synchronized (this) {
        if (this.sleeping) {
          interrupt();
        }
      }
      AppMethodBeat.o(26953);
    }
  }
}
