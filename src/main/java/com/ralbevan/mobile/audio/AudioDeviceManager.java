/*
 * Chooses the audio route for calls and live audio and applies it to the player config, the
 * recorder config and the system AudioManager. Routes can be speakerphone, a wired headset,
 * Bluetooth SCO or A2DP, or USB audio. The constructor builds the shared static helpers and
 * publishes itself as the singleton that the static routing functions read. A DeviceMonitorThread
 * resolves a target AudioConfig with resolveRoute every two seconds, or sooner when
 * changeSpeakerType2 wakes it, compares it with the last applied config and calls applyRoute, also
 * starting or stopping Bluetooth SCO and tracking volume. Flags set from outside, such as karaoke
 * roles, interactive, forceCommMode and mic state, feed isUseCommunicationMode and isMicEnabled,
 * which steer sample rates, channel settings and whether SCO is tried.
 */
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

/**
 * Each construction replaces the static helpers and the instance field, so every static method
 * acts on the most recently built manager.
 */
public final class AudioDeviceManager {
  // Device models that never use communication mode.
  public static final HashSet<String> excludedModels;
  public static String TAG;
  /**
   * These static helpers stay null until the first manager is constructed, and every later
   * construction overwrites them.
   */
  private static AudioRecordConfig captureManager;
  public static AudioFocusManager speakerDetector;
  private static AudioPlayConfig renderManager;
  private static BluetoothConfig bluetoothConfig;
  /**
   * Set at the end of the constructor; resolveRoute and setInteractive read it.
   */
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
  /**
   * When true, refreshRoute overwrites the resolved outputDevice with -1.
   */
  public boolean routeLocked;
  public boolean recording;
  public boolean interactive;
  public boolean pendingRouteChange;
  public boolean forceCommMode;
  public boolean muted;
  public boolean speakerphoneRequested;
  /**
   * While true, the monitor thread skips its initial speakerphone sync and every route check.
   */
  private boolean speakerLocked;
  public boolean onMic;
  public boolean inCommunication;
  public boolean isCaller;
  public boolean callerSet;
  public boolean groupCall;
  /**
   * May be null, in which case routing never picks device 4 or 5; the monitor thread clears it on
   * exit.
   */
  public BluetoothController bluetoothSco;
  /**
   * Woken by changeSpeakerType2; when it is null, wake requests do nothing.
   */
  public DeviceMonitorThread monitorThread;
  public YYMedia.AudioRecorderListener recorderListener;
  /**
   * Holds the last value received for each key in applyAudioConfig.
   */
  public HashMap<Integer, Integer> statusMap;
  private static AudioVolumeController volumeController;
  /**
   * Makes onCallAccepted act at most once.
   */
  private boolean delayedSwitchScheduled;
  private boolean commEnabled;
  /**
   * Guarded by this. It starts true and is cleared only by the 10 s timer in
   * notifyAudioRecorderStatus; while it is true, status 912 is relayed as 919.
   */
  private Boolean errorLock;
  private boolean errorNotified;
  private boolean karaokeEnabled;
  /**
   * These are read on the monitor thread through isUseCommunicationMode and applyRoute.
   */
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
   * Defaults: automatic routing on, karaoke mic allowed, errorLock armed, route checks on, and
   * every other flag off.
   */
  public AudioDeviceManager(Context context) {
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
    this.context = context;
    // Replaces the shared static helpers, so a second manager rebinds everything the first one
    // used.
    captureManager = new AudioRecordConfig(this.context);
    renderManager = new AudioPlayConfig(this.context);
    volumeController = new AudioVolumeController(this.context);
    speakerDetector = new AudioFocusManager(this.context);
    bluetoothConfig = new BluetoothConfig(this.context);
    headsetDetector = new HeadsetDetector(this.context);
    this.audioManager = ((AudioManager) this.context.getSystemService("audio"));
    // Main-thread handler that runs the delayed recorder-error retry.
    this.mainHandler = new Handler(this.context.getMainLooper());
    // Published only after all helpers are built.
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
   * Returns null, with only a debug log, when no manager has been built yet.
   */
  public static AudioDeviceManager getInstance() {
    AppMethodBeat.i(26955);
    if (instance == null) {
      Logger.d(TAG, "Warning! AudioDeviceManager has no instance!");
    }
    AudioDeviceManager current = instance;
    AppMethodBeat.o(26955);
    return current;
  }

  /**
   * Static accessors that the monitor thread uses to read and clear bluetoothSco; the setter
   * returns the value it stored.
   */
  public static BluetoothController getBluetoothSco(AudioDeviceManager manager) {
    return manager.bluetoothSco;
  }

  public static BluetoothController setBluetoothSco(AudioDeviceManager manager, BluetoothController controller) {
    manager.bluetoothSco = controller;
    return controller;
  }

  /**
   * Always reports false.
   */
  public static boolean isSupported() {
    return false;
  }

  // Pushes a newly resolved route to the player, the recorder and the system audio manager.
  static void applyRoute(AudioDeviceManager manager, AudioConfig current, AudioConfig target) {
    AppMethodBeat.i(26965);
    // The player-side block runs only when the play config differs or the speakerphone state
    // disagrees with the target, where outputDevice 0 means speakerphone on.
    if (AudioPlayConfig.isConfigChanged(current, target)
        || (target.outputDevice == 0) != manager.audioManager.isSpeakerphoneOn()) {
      // Volume carry-over is skipped on the first apply, while current.outputDevice is still -1,
      // and when the stream type is unchanged.
      if (current.outputDevice != -1 && current.streamType != target.streamType) {
        // Carry the relative volume over to the new stream.
        int volume = (int) (manager.audioManager.getStreamVolume(current.audioFormat) * 1.0F
            / manager.audioManager.getStreamMaxVolume(current.audioFormat)
            * manager.audioManager.getStreamMaxVolume(target.audioFormat));
        // Example: volume 5 of max 7, moving to a stream whose max is 15, gives 5/7*15 = 10.71,
        // truncated to 10. A result of 0 is raised to 1 so the new stream does not start silent.
        int newVolume = volume <= 0 ? 1 : volume;
        AudioParams.inst().resetExtraVol();
        manager.audioManager.setStreamVolume(target.audioFormat, newVolume, 0);
      }
      if ((target.outputDevice == 0) != manager.audioManager.isSpeakerphoneOn()) {
        manager.audioManager.setSpeakerphoneOn(target.outputDevice == 0);
      }
      renderManager.updateFrom(target);
      // Only a real change of output device is reported to AudioParams, which uses its own
      // numbering: 0→1, 1→0, 2 and 3→3, 4→2, 5→4. Any other value sends nothing.
      if (current.outputDevice != target.outputDevice) {
        AudioParams params = AudioParams.inst();
        if (params != null) {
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
      // Stereo playback in the media SDK is refreshed only when the capture channel setting
      // changed and an SDK controller is attached.
      if (current.captureChannelConfig != target.captureChannelConfig && manager.mediaSdk != null) {
        MediaServiceController controller = manager.mediaSdk;
        boolean stereo = renderManager.isStereo();
        controller.mediaProxy.yymedia_set_use_stereo_player(stereo);
      }
      AudioParams.inst().setOpenslStreamType(renderManager.streamType == 3 ? 3 : 0);
      AudioParams params = AudioParams.inst();
      // Each sdk_check line logs the live value followed by a fixed reference value; the whole
      // block is skipped if any helper is missing.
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
    // Recorder parameters and the audio mode are checked even when the player block above was
    // skipped.
    if (AudioRecordConfig.paramsChanged(current, target)) {
      captureManager.applyParams(target);
    }
    // The mode is also rewritten when the system mode has drifted from the target without the
    // target changing.
    if (current.audioMode != target.audioMode || target.audioMode != manager.audioManager.getMode()) {
      manager.audioManager.setMode(target.audioMode);
    }
    AppMethodBeat.o(26965);
  }

  /**
   * Resolves the route into config. When routeLocked is set, outputDevice becomes -1 only after
   * resolveRoute has already pushed the real choice to the player and recorder, so only readers of
   * config see the -1.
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
   * Acts once, and only while the player is looping. It wakes the monitor when answerer is false;
   * when answerer is true it does so only during karaoke. The once-flag is set even if that branch
   * does nothing, so later calls never retry.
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

  public final void notifyAudioRecorderStatus(int status) {
    AppMethodBeat.i(26957);
    Logger.e(TAG, "notifyAudioRecorderStatus state=" + status);
    AudioManager manager = this.audioManager;
    // Sets the system audio mode back to 0 (normal) on every status report, before anything else
    // runs.
    if (manager != null) {
      manager.setMode(0);
    }
    synchronized (this) {
      // While errorLock is armed, a 912 report is relayed as 919 and a 10 s retry is scheduled.
      // Once the timer clears the lock, the retry passes 912 through unchanged. Example: 912 at
      // t=0 reaches the listener as 919, then as 912 at t=10 s.
      if ((this.errorLock.booleanValue()) && (status == 912)) {
        this.errorNotified = true;
        this.mainHandler.postDelayed(new Runnable() {
          @Override
          public final void run() {
            AppMethodBeat.i(26951);
            // The lock is cleared under the same monitor as the check, before the recursive call,
            // so the retry does not schedule yet another timer.
            synchronized (AudioDeviceManager.this) {
              AudioDeviceManager.this.errorLock = Boolean.FALSE;
              AudioDeviceManager.this.errorNotified = false;
            }
            Logger.e(AudioDeviceManager.TAG, "10s timeout after error notified.");
            AudioDeviceManager.this.notifyAudioRecorderStatus(912);
            AppMethodBeat.o(26951);
          }
        }, 10000L);
        status = 919;
      }
    }
    // The listener is read once and may be null, in which case the status is dropped.
    YYMedia.AudioRecorderListener listener = this.recorderListener;
    if (listener != null) {
      listener.onRecorderStatus(status);
    }
    AppMethodBeat.o(26957);
  }

  /**
   * Pairs keys and values by index up to the shorter array's length and records every pair in
   * statusMap. Only key 133 also changes BluetoothConfig.
   */
  public final void applyAudioConfig(int[] keys, int[] values) {
    AppMethodBeat.i(26958);
    for (int i = 0; (i < keys.length) && (i < values.length); i++) {
      if (keys[i] == 133) {
        BluetoothConfig config = bluetoothConfig;
        int value = values[i];
        // A negative value turns off the headset and A2DP flags and leaves the other fields as
        // they were.
        if (value < 0) {
          config.headsetEnabled = false;
          config.a2dpEnabled = false;
        } else {
          // Each decimal digit of the value selects one group of settings.
          switch (value % 10) {
            // Units digit sets the A2DP, headset and voice flags. Digit 9 also turns scoEnabled
            // off, and 0 changes nothing.
            case 1:
              config.a2dpEnabled = true;
              config.headsetEnabled = false;
              config.voiceEnabled = true;
              break;
            case 2:
              config.a2dpEnabled = false;
              config.headsetEnabled = true;
              config.voiceEnabled = true;
              break;
            case 3:
              config.a2dpEnabled = true;
              config.headsetEnabled = true;
              config.voiceEnabled = true;
              break;
            case 4:
              config.a2dpEnabled = false;
              config.headsetEnabled = false;
              config.voiceEnabled = true;
              break;
            case 5:
              config.a2dpEnabled = true;
              config.headsetEnabled = false;
              config.voiceEnabled = false;
              break;
            case 6:
              config.a2dpEnabled = false;
              config.headsetEnabled = true;
              config.voiceEnabled = false;
              break;
            case 7:
              config.a2dpEnabled = true;
              config.headsetEnabled = true;
              config.voiceEnabled = false;
              break;
            case 8:
              config.a2dpEnabled = false;
              config.headsetEnabled = false;
              config.voiceEnabled = false;
              break;
            case 9:
              config.a2dpEnabled = false;
              config.headsetEnabled = false;
              config.voiceEnabled = false;
              config.scoEnabled = false;
              break;
            default:
              break;
          }
          // Tens digit picks legacyVoiceMode and legacyMediaMode, each from 0, 2 or 3.
          value /= 10;
          switch (value % 10) {
            case 1:
              config.legacyVoiceMode = 0;
              config.legacyMediaMode = 0;
              break;
            case 2:
              config.legacyVoiceMode = 2;
              config.legacyMediaMode = 0;
              break;
            case 3:
              config.legacyVoiceMode = 3;
              config.legacyMediaMode = 0;
              break;
            case 4:
              config.legacyVoiceMode = 0;
              config.legacyMediaMode = 2;
              break;
            case 5:
              config.legacyVoiceMode = 2;
              config.legacyMediaMode = 2;
              break;
            case 6:
              config.legacyVoiceMode = 3;
              config.legacyMediaMode = 2;
              break;
            case 7:
              config.legacyVoiceMode = 0;
              config.legacyMediaMode = 3;
              break;
            case 8:
              config.legacyVoiceMode = 2;
              config.legacyMediaMode = 3;
              break;
            case 9:
              config.legacyVoiceMode = 3;
              config.legacyMediaMode = 3;
              break;
            default:
              break;
          }
          // Hundreds digit: only 1, 3, 4 and 7 are recognised.
          value /= 10;
          switch (value % 10) {
            case 1:
              config.voiceMode = 0;
              config.mediaMode = 0;
              break;
            case 3:
              config.voiceMode = 3;
              config.mediaMode = 0;
              break;
            case 4:
              config.voiceMode = 3;
              config.mediaMode = 3;
              break;
            case 7:
              config.voiceMode = 0;
              config.mediaMode = 3;
              break;
            default:
              break;
          }
          // Thousands digit; any higher digits are ignored. Example: 1234 gives units 4, which
          // leaves only voice enabled; tens 3, which sets legacy voice 3 and legacy media 0;
          // hundreds 2, which matches nothing; and thousands 1, which sets both high modes to 0.
          value /= 10;
          switch (value % 10) {
            case 1:
              config.voiceModeHigh = 0;
              config.mediaModeHigh = 0;
              break;
            case 3:
              config.voiceModeHigh = 3;
              config.mediaModeHigh = 0;
              break;
            case 7:
              config.voiceModeHigh = 0;
              config.mediaModeHigh = 3;
              break;
            case 9:
              config.voiceModeHigh = 3;
              config.mediaModeHigh = 3;
              break;
            default:
              break;
          }
        }
      }
      this.statusMap.put(Integer.valueOf(keys[i]), Integer.valueOf(values[i]));
    }
    AppMethodBeat.o(26958);
  }

  /**
   * Requests an immediate route re-check. It does nothing until started is set, and then only if a
   * monitor thread exists; the switching itself happens on that thread.
   */
  public final void changeSpeakerType2() {
    AppMethodBeat.i(26959);
    Logger.info(TAG, "Change speaker type");
    if (!this.started) {
      Logger.d(TAG, "AudioDeviceManager not started.");
      AppMethodBeat.o(26959);
      return;
    }
    DeviceMonitorThread thread = this.monitorThread;
    if (thread != null) {
      thread.wakeUp();
      AppMethodBeat.o(26959);
      return;
    }
    AppMethodBeat.o(26959);
  }

  /**
   * True when forceCommMode is set, when the recorder is looping before the mic is both ready and
   * started, or for a GroupBroadcast karaoke host. It is false on excluded models in every case.
   * Example: recorder looping, micReady true and micStarted false returns true.
   */
  public final boolean isUseCommunicationMode() {
    AppMethodBeat.i(26960);
    boolean excluded = excludedModels.contains(Build.MODEL);
    boolean useCommMode = ((this.forceCommMode)
        || ((captureManager.looping) && ((!this.micReady) || (!this.micStarted)))
        || ((this.appType == AppType.GroupBroadcast) && (this.karaokeHost))) && (!excluded);
    AppMethodBeat.o(26960);
    return useCommMode;
  }

  /**
   * Fills both directions of the route into config and pushes each half as it goes: the output
   * half to the player via updateFrom, then the input half to the recorder via applyParams. It
   * returns the same config object.
   */
  private static AudioConfig resolveRoute(AudioConfig config, boolean useBluetoothSco) {
    AppMethodBeat.i(26961);
    AudioPlayConfig player = renderManager;
    AudioDeviceManager manager = getInstance();
    BluetoothConfig btConfig = bluetoothConfig;
    BluetoothController sco = manager.bluetoothSco;
    HeadsetDetector headset = headsetDetector;
    // Output priority while speakerphone is off or in communication: wired headset with mic (2),
    // SCO headset when allowed (4), A2DP when scoEnabled (5), headset without mic (3), then 1 if
    // in communication with speakerphone still off, else speaker (0).
    boolean speakerphoneOn = player.audioManager.isSpeakerphoneOn();
    if ((!speakerphoneOn) || (manager.inCommunication)) {
      if ((headset.isHeadsetPlugged()) && (headset.hasMic())) {
        config.outputDevice = 2;
      } else if ((useBluetoothSco) && (sco != null) && (sco.isHeadsetConnected())) {
        config.outputDevice = 4;
      } else if ((btConfig.scoEnabled) && (sco != null) && (sco.isA2dpConnected())) {
        config.outputDevice = 5;
      } else if ((headset.isHeadsetPlugged()) && (!headset.hasMic())) {
        config.outputDevice = 3;
      } else if ((manager.inCommunication) && (!player.audioManager.isSpeakerphoneOn())) {
        config.outputDevice = 1;
      } else {
        config.outputDevice = 0;
      }
    } else {
      config.outputDevice = 0;
    }
    // An active player forces the speaker route over any headset choice.
    if (player.playing) {
      config.outputDevice = 0;
    }
    // Stream type and format follow from the chosen device; the capture rate drops to 8000 Hz on
    // the SCO route (4).
    config.streamType = AudioPlayConfig.mapToStreamType(config.outputDevice);
    config.audioFormat = AudioPlayConfig.pickValue(config.outputDevice, config.streamType);
    config.captureChannelConfig = getInstance().isUseCommunicationMode() ? 4 : player.channelConfig;
    config.captureSampleRate = config.outputDevice != 4 ? player.sampleRate : 8000;
    // Pushed to the player before the input side is resolved.
    player.updateFrom(config);

    // The input side re-reads the singletons. Its order mirrors the output side, but only
    // speakerphone state decides here, not inCommunication.
    AudioRecordConfig recorder = captureManager;
    manager = getInstance();
    btConfig = bluetoothConfig;
    sco = manager.bluetoothSco;
    headset = headsetDetector;
    // Set when the audio mode is already taken from the Bluetooth settings.
    boolean modeResolved;
    if (!recorder.audioManager.isSpeakerphoneOn()) {
      if ((headset.isHeadsetPlugged()) && (headset.hasMic())) {
        config.inputDevice = 2;
        modeResolved = false;
      } else if ((useBluetoothSco) && (sco != null) && (sco.isHeadsetConnected())) {
        config.inputDevice = 4;
        modeResolved = false;
      } else if ((btConfig.scoEnabled) && (sco != null) && (sco.isA2dpConnected())) {
        config.audioMode = BluetoothConfig.getDefaultMode();
        modeResolved = true;
      } else {
        if ((headset.isHeadsetPlugged()) && (!headset.hasMic())) {
          config.inputDevice = 1;
        } else {
          config.inputDevice = 0;
        }
        modeResolved = false;
      }
    } else {
      config.inputDevice = 0;
      modeResolved = false;
    }

    // Look for a USB audio streaming interface (class 1, subclass 2).
    UsbManager usbManager = (UsbManager) recorder.context.getSystemService("usb");
    boolean usbAudioFound = false;
    if (usbManager != null) {
      HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
      if (deviceList != null) {
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        // The scan runs only while the recorder is paused; otherwise USB input counts as absent
        // and recorder.enabled is cleared.
        while ((!usbAudioFound) && (recorder.paused) && (iterator.hasNext())) {
          UsbDevice usbDevice = iterator.next();
          for (int k = 0; k < usbDevice.getInterfaceCount(); k++) {
            UsbInterface usbInterface = usbDevice.getInterface(k);
            int interfaceClass = usbInterface.getInterfaceClass();
            int interfaceSubclass = usbInterface.getInterfaceSubclass();
            if ((interfaceClass == 1) && (interfaceSubclass == 2)) {
              usbAudioFound = true;
              break;
            }
          }
        }
      }
    }
    recorder.enabled = usbAudioFound;
    // A USB audio interface overrides every device choice above, but in the A2DP case the
    // Bluetooth mode is kept.
    if (recorder.enabled) {
      config.inputDevice = 6;
    }
    if (!modeResolved) {
      config.audioMode = AudioRecordConfig.getAudioMode(config.inputDevice);
    }
    // Example: SCO input gets 8000 Hz. Otherwise communication mode gives 16000 Hz, and anything
    // else uses the recorder's own rate.
    config.sampleRate = config.inputDevice != 4
        ? (getInstance() != null && getInstance().isUseCommunicationMode() ? 16000 : recorder.sampleRate)
        : 8000;
    int inputDevice = config.inputDevice;
    // Channel setting is 16 for SCO, 12 for USB, and otherwise the recorder's own.
    config.channelConfig = inputDevice == 4 ? 16 : inputDevice == 6 ? 12 : recorder.channelConfig;
    int channelMode = 0;
    manager = getInstance();
    // channelMode comes from BluetoothConfig for SCO; otherwise it is 7 in communication mode,
    // else the recorder's audio source.
    if ((config.inputDevice == 4) && (manager != null)) {
      BluetoothConfig scoConfig = bluetoothConfig;
      if (scoConfig != null) {
        channelMode = scoConfig.defaultStreamType;
      }
    } else {
      channelMode = manager != null && manager.isUseCommunicationMode() ? 7 : recorder.audioSource;
    }
    config.channelMode = channelMode;
    recorder.applyParams(config);
    AppMethodBeat.o(26961);
    return config;
  }

  /**
   * One-off synchronous resolve with SCO allowed, run on the caller's thread, that pushes a fresh
   * config to both helpers.
   */
  public void applyCurrentRoute() {
    AppMethodBeat.i(26962);
    AudioConfig audioConfig = new AudioConfig();
    resolveRoute(audioConfig, true);
    renderManager.updateFrom(audioConfig);
    captureManager.applyParams(audioConfig);
    AppMethodBeat.o(26962);
  }

  /**
   * The monitor thread uses this as the permission to route through SCO. It is true only when
   * karaoke mic use is allowed and either the recorder is looping or the user is on mic.
   */
  public final boolean isMicEnabled() {
    return (this.karaokeEnabled) && ((captureManager.looping || this.onMic));
  }

  /**
   * Does nothing before a manager exists. Otherwise it switches the monitor loop's system-volume
   * forwarding on or off and asks for a route re-check.
   */
  public static void setInteractive(boolean enabled) {
    AppMethodBeat.i(26963);
    AudioDeviceManager manager = instance;
    if (manager != null) {
      Logger.trace(TAG, "enableInteractive " + enabled);
      manager.interactive = enabled;
      manager.changeSpeakerType2();
    }
    AppMethodBeat.o(26963);
  }

  /**
   * Background loop that owns route switching. It keeps the last applied config in current,
   * compares it with a freshly resolved target on each pass, and sleeps 2 s between passes unless
   * woken. Setting stopRequested ends the loop, and on exit it releases the SCO controller.
   */
  public final class DeviceMonitorThread extends Thread {
    public volatile boolean stopRequested = false;
    /**
     * Changed only under the thread's own monitor, so wakeUp can tell whether the loop is asleep.
     */
    private volatile boolean sleeping = false;
    private boolean routeApplied = false;

    public DeviceMonitorThread() {
    }

    @Override
    public final void run() {
      AppMethodBeat.i(26952);
      AudioConfig current = new AudioConfig();
      AudioConfig target = new AudioConfig();
      // -1 marks that nothing has been applied yet, so the first comparison differs and applyRoute
      // skips the volume carry-over.
      current.inputDevice = -1;
      current.outputDevice = -1;
      // Name of the SCO device that the retry counter belongs to.
      String lastScoDevice = "";
      // Baseline for the interactive volume forwarding further down.
      int lastVolume = AudioDeviceManager.volumeController.getVolume();
      AudioDeviceManager.refreshRoute(AudioDeviceManager.this, target, AudioDeviceManager.this.isMicEnabled());
      // Initial speakerphone sync, done only when the system is not in normal mode and the speaker
      // is not locked.
      if ((AudioDeviceManager.this.audioManager.getMode() != 0) && (!AudioDeviceManager.this.speakerLocked)) {
        AudioDeviceManager.this.audioManager.setSpeakerphoneOn(target.outputDevice == 0);
      }
      // Failed attempts to switch to the current Bluetooth SCO device.
      int scoRetries = 0;
      while (!this.stopRequested) {
        // The target may use SCO only while the mic is enabled.
        AudioDeviceManager.refreshRoute(AudioDeviceManager.this, target, AudioDeviceManager.this.isMicEnabled());
        routeCheck:
        {
          if (!AudioDeviceManager.this.speakerLocked) {
            // When leaving a wired or Bluetooth route for a built-in one, the speaker is switched
            // on first and the target is resolved again without SCO, so resolveRoute sees
            // speakerphone on.
            if ((AudioPlayConfig.isWiredOrBluetooth(current.outputDevice)) && (AudioPlayConfig.isBuiltInRoute(target.outputDevice))) {
              AudioDeviceManager.this.audioManager.setSpeakerphoneOn(true);
              AudioDeviceManager.refreshRoute(AudioDeviceManager.this, target, false);
            }
            // When play config, record params, mode and speakerphone state all already match, the
            // pass goes straight to sleep.
            if ((!AudioPlayConfig.isConfigChanged(current, target))
                && (!AudioRecordConfig.paramsChanged(current, target))
                && (current.audioMode == target.audioMode)
                && (target.audioMode == AudioDeviceManager.this.audioManager.getMode())
                && ((target.outputDevice == 0) == AudioDeviceManager.this.audioManager.isSpeakerphoneOn())) {
              break routeCheck;
            }
            // SCO branch: taken when a controller exists and the target uses SCO for input or
            // output.
            if ((AudioDeviceManager.getBluetoothSco(AudioDeviceManager.this) != null)
                && ((target.inputDevice == 4) || (target.outputDevice == 4))) {
              boolean scoOn = AudioDeviceManager.this.audioManager.isBluetoothScoOn();
              String scoDevice = AudioDeviceManager.getBluetoothSco(AudioDeviceManager.this).getHeadsetDeviceName();
              if (scoDevice == null) {
                scoDevice = "";
              }
              Logger.e(AudioDeviceManager.TAG, "bIsUsingSco:" + AudioDeviceManager.this.audioManager.isBluetoothScoOn() + ", devname:" + scoDevice);
              // A different device name resets the failure count, so each new headset gets a fresh
              // attempt.
              if (!lastScoDevice.equals(scoDevice)) {
                lastScoDevice = scoDevice;
                scoRetries = 0;
              }
              // One try per device. After a failure, or while SCO is already on, the pass applies
              // nothing and current stays unchanged.
              if ((scoRetries <= 0) && (!scoOn)) {
                Logger.trace(AudioDeviceManager.TAG, "switching to bluetooth sco");
                AudioDeviceManager.applyRoute(AudioDeviceManager.this, current, target);
                boolean scoStarted = AudioDeviceManager.getBluetoothSco(AudioDeviceManager.this).startSco();
                // If a stop was requested during startSco, this break leaves the while loop and
                // goes to the exit cleanup.
                if (this.stopRequested) {
                  break;
                }
                // On failure, SCO is stopped and the route is resolved again without SCO and
                // applied, which falls back to a non-Bluetooth device.
                if (!scoStarted) {
                  AudioDeviceManager.getBluetoothSco(AudioDeviceManager.this).stopSco();
                  scoRetries++;
                  Logger.e(AudioDeviceManager.TAG, "Switch to bluetooth sco failed, tried " + scoRetries + "/1");
                  AudioDeviceManager.refreshRoute(AudioDeviceManager.this, target, false);
                  AudioDeviceManager.applyRoute(AudioDeviceManager.this, current, target);
                }
                current.copyFrom(target);
              }
            } else {
              // When leaving SCO, stop it if the last applied route used device 4.
              if ((AudioDeviceManager.getBluetoothSco(AudioDeviceManager.this) != null)
                  && ((current.inputDevice == 4) || (current.outputDevice == 4))) {
                AudioDeviceManager.getBluetoothSco(AudioDeviceManager.this).stopSco();
              }
              AudioDeviceManager.applyRoute(AudioDeviceManager.this, current, target);
              current.copyFrom(target);
            }
            this.routeApplied = true;
            Logger.trace(AudioDeviceManager.TAG, AudioDeviceManager.renderManager.getPlayDeviceInfo() + "\n" + AudioDeviceManager.captureManager.describe() + "\nmode:" + AudioDeviceManager.this.audioManager.getMode());
          }
        }
        // The flag is set under the lock so that wakeUp interrupts only this sleep.
        synchronized (this) {
          this.sleeping = true;
        }
        try {
          Thread.sleep(2000L);
        } catch (InterruptedException e) {
          // woken up early by wakeUp()
        }
        synchronized (this) {
          this.sleeping = false;
          // Clears an interrupt that wakeUp delivered just after the sleep ended, so the next
          // sleep is not cut short.
          Thread.interrupted();
        }
        // Volume guard, active only when playMode is 0. A volume above 1 is remembered; a drop to
        // 1 or less from a remembered higher level resets the stream.
        if (AudioDeviceManager.renderManager.playMode == 0) {
          AudioVolumeController volumes = AudioDeviceManager.volumeController;
          int streamVolume = volumes.audioManager.getStreamVolume(AudioVolumeController.getStreamType());
          if (streamVolume > 1) {
            volumes.autoMuted = false;
            volumes.savedVolume = streamVolume;
          } else if ((streamVolume <= 1) && (volumes.savedVolume > 1)) {
            int streamMaxVolume = volumes.audioManager.getStreamMaxVolume(AudioVolumeController.getStreamType());
            // Example: max 15 with volumeScale 2 gives 7, which is not above 15, so the stream is
            // muted to 0 and autoMuted is set.
            if (1 * streamMaxVolume / SdkConfig.getInstance().volumeScale > streamMaxVolume) {
              volumes.audioManager.setStreamVolume(AudioVolumeController.getStreamType(), streamMaxVolume, 0);
            } else {
              volumes.autoMuted = true;
              volumes.audioManager.setStreamVolume(AudioVolumeController.getStreamType(), 0, 0);
            }
            // Re-read so that the next pass compares against what the system actually holds.
            volumes.savedVolume = volumes.audioManager.getStreamVolume(AudioVolumeController.getStreamType());
          }
        }
        // When interactive, each change in system volume is forwarded once to AudioParams,
        // together with the stream maximum.
        if (AudioDeviceManager.this.interactive) {
          int volume = AudioDeviceManager.volumeController.getVolume();
          if (volume != lastVolume) {
            AudioParams.inst().changeSystemVol(volume, AudioDeviceManager.volumeController.audioManager.getStreamMaxVolume(AudioVolumeController.getStreamType()));
            lastVolume = volume;
          }
        }
      }
      Logger.trace(AudioDeviceManager.TAG, "LastDeviceInfo " + AudioDeviceManager.renderManager.getPlayDeviceInfo() + "\n" + AudioDeviceManager.captureManager.describe() + "\nmode:" + AudioDeviceManager.this.audioManager.getMode() + " isSpeakerphoneOn " + AudioDeviceManager.this.audioManager.isSpeakerphoneOn());
      Logger.trace(AudioDeviceManager.TAG, "LastDeviceInfo mIsOnMic " + AudioDeviceManager.this.onMic + " isUseCommunicationMode " + AudioDeviceManager.this.isUseCommunicationMode() + " isRecorderLooping " + AudioDeviceManager.captureManager.looping + " isPlayerLooping " + AudioDeviceManager.renderManager.looping);
      // Exit cleanup runs only when bluetoothSco is set. The receiver is unregistered at most
      // once, and the controller is then detached from the manager.
      BluetoothController sco = AudioDeviceManager.getBluetoothSco(AudioDeviceManager.this);
      if (sco != null) {
        if (sco.scoState == 1) {
          sco.stopSco();
        }
        if ((!sco.bluetoothError) && (!sco.bluetoothError) && (sco.context != null) && (sco.receiverRegistered)) {
          sco.context.unregisterReceiver(sco.scoReceiver);
          sco.receiverRegistered = false;
        }
        sco.scoAborted = true;
        AudioDeviceManager.setBluetoothSco(AudioDeviceManager.this, null);
      }
      // Marks the thread as stopped even when it ended through the break inside the SCO branch.
      this.stopRequested = true;
      AppMethodBeat.o(26952);
    }

    /**
     * Interrupts the thread only while it is in the 2 s sleep. Calls at other times are dropped,
     * and the loop picks up any change on its next pass.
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
