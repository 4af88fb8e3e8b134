/*
 * Captures microphone audio on its own thread and hands each chunk of PCM bytes to native code.
 * run picks one of two paths: when AudioRecordConfig reports a native configuration, it drives an
 * OpenSL recorder through native calls; otherwise it builds an android AudioRecord sized for 20 ms
 * reads and loops reading it. The Java loop watches the shared AudioRecordConfig for a pending
 * reset or changed parameters and rebuilds the recorder when either appears. It also counts failed
 * reads and detects long runs of all-zero input, reporting each outcome through AudioDeviceManager
 * status codes. stopRecord clears the volatile running flag from another thread and waits for run
 * to finish.
 */
package com.ralbevan.mobile.audio.cap;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;

import com.ralbevan.mobile.audio.AudioDeviceManager;
import com.ralbevan.mobile.audio.AudioParams;
import com.ralbevan.mobile.audio.session.SessionRegistry;
import com.ralbevan.mobile.audio.stats.AudioJitterStats;
import com.ralbevan.mobile.util.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AudioRecordThread extends Thread {
  public static final int RECORD_CHANNEL_MONO = AudioFormat.CHANNEL_IN_MONO;
  public static final int RECORD_CHANNEL_STEREO = AudioFormat.CHANNEL_IN_STEREO;
  public static final int RECORD_SAMPLE_8BIT = AudioFormat.ENCODING_PCM_8BIT;
  public static final int RECORD_SAMPLE_16BIT = AudioFormat.ENCODING_PCM_16BIT;

  private static final boolean sRecordFromFile = false;

  private static final String TAG = "AudioRecordThread";

  private static final String sRecordFileName =
      Environment.getExternalStorageDirectory().getAbsolutePath()
          + "/audioorg.wav";  // for replaying mic data from file.
  /**
   * Fixed output format of 16 kHz, mono, 2 bytes per sample. newAudioRecorder uses it to size a 20
   * ms output chunk, so the read buffer can also hold that much.
   */
  private static final int outSampleRate = 16000;
  private static final int outChannelCount = 1;
  private static final int outByteCount = 2;
  /**
   * Byte length of the WAV header that is skipped each time the replay file is reopened.
   */
  private static final int sWavHeader = 44;

  /**
   * Shared by all instances: one maximum-priority worker that performs reads when useReadTimeout
   * is set, so a read stuck inside AudioRecord can be abandoned.
   */
  private static ExecutorService executorService =
      Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override public Thread newThread(Runnable r) {
          final Thread result = new Thread(r);
          result.setPriority(Thread.MAX_PRIORITY);
          return result;
        }
      });

  /**
   * Number of consecutive unsuccessful reads (zero, negative or timed out) after which the Java
   * loop gives up.
   */
  private static final int READ_FAIL_THRESHOLD = 100;

  /**
   * Counted in whole reads: all-zero input must total this many times micBuffReadLength bytes
   * before it is acted on, which is 150 reads or about 3 seconds at 20 ms.
   */
  private static final int ALL_ZERO_DATA_LEN_THRESHOLD = 150;
  /**
   * Parameters read back from the last created AudioRecord. isParamsChanged compares the config
   * against these values, not against the requested ones.
   */
  private int filedMicType = 0;
  private int filedMicChannel = 0;
  private int filedMicSampleRate = 0;
  private int filedMicSampleBit = 0;

  private int filedMicChannelCount = 0;
  private int filedMicSampleByteCount = 0;

  private AudioDeviceManager mADM = null;
  private AudioRecordConfig mAudioRecordCon =
      null;  // Audio recorder with specified conditions for initialization
  private byte[] buffer;
  /**
   * Volatile because stopRecord clears it from another thread while the loops poll it.
   */
  private volatile boolean running = true;
  private int timeInterval = 20;  // 20ms
  private int bufferLength = 0;  // 20ms buffer size that AudioRecord records to
  private int micBuffReadLength = 0;  // mic buffer read length(bytes)
  private int outBuff20msLength = 0;
  /**
   * failReadTimes counts consecutive failed reads and is cleared by any successful one.
   * allZeroDataLen and attemptTimes drive the all-zero detection in run.
   */
  private int failReadTimes = 0;
  private int allZeroDataLen = 0;
  private int attemptTimes = 0;
  private boolean needDetectAllZero = true;
  /**
   * Set when native code accepted fewer bytes than were read; passed to the jitter statistics on
   * the next frame.
   */
  private boolean bufferOverflow = false;
  AudioRecord recorder = null;
  private FileInputStream mRecordFile = null;
  /**
   * readErrorTimes limits recorder restarts after read errors to 20. totalLength is the running
   * sum of bytes that native code accepted.
   */
  private int readErrorTimes = 0;
  private int totalLength = 0;
  private int bound = 0;

  public AudioRecordThread() {
    running = true;
  }

  /**
   * isOpenslParamsChanged returns false, so here a restart is requested only through resetPending.
   * mADM stays null until run has set it.
   */
  private boolean shouldRestartOpenslRecording() {
    if (mADM != null && (mAudioRecordCon.resetPending || isOpenslParamsChanged())) {
      return true;
    }
    return false;
  }

  private void openslRecordRunloop() {
    // micParams[0] is the sample rate and micParams[1] the buffer size. A zero in either means the
    // device default is used.
    int[] micParams = AudioRecordConfig.getNativeParams();
    AudioParams audioParams = AudioParams.inst();
    if (audioParams != null) {
      int runtimeDeviceSampleRate = audioParams.getNativeSampleRate();
      if (micParams[0] == 0) {
        micParams[0] = runtimeDeviceSampleRate;
      }
      int sampleRate = micParams[0];
      int minNativeBufSizeFrames = audioParams.getNativeMinBufSizeInFrame(sampleRate);
      // Frames in 20 ms. The native minimum is capped to this, so at 48000 Hz a minimum of 1920
      // frames becomes 960.
      int bufSizeFrames20ms = sampleRate / 50;
      if (minNativeBufSizeFrames >= bufSizeFrames20ms) {
        minNativeBufSizeFrames = bufSizeFrames20ms;
      }
      setPropertySampleRateAndBufferSize(sampleRate, minNativeBufSizeFrames);

      if (micParams[1] == 0) {
        micParams[1] = minNativeBufSizeFrames;
      } else {
        // A nonzero configured size is multiplied by sampleRate / 1000, taking it as milliseconds
        // and giving frames: 10 at 48000 Hz becomes 480.
        micParams[1] = micParams[1] * sampleRate / 1000;
      }

      audioParams.setRecordSampleRateAndChannelCount(micParams[0], filedMicChannelCount);
    }

    // Each failure path reports status 912 and releases any native recorder already created before
    // returning.
    if (!newOpenslRecord(micParams)) {
      Logger.e(TAG, "new Opensl record failed");
      mADM.notifyAudioRecorderStatus(912);
      return;
    }
    Logger.c(TAG, "new Opensl Record success");

    if (!startOpenslRecording()) {
      Logger.e(TAG, "start Opensl record failed");
      mADM.notifyAudioRecorderStatus(912);
      destroyOpenslRecord();
      return;
    } else {
      mADM.notifyAudioRecorderStatus(919);
    }

    if (audioParams != null) {
      audioParams.setRecordSampleRateAndChannelCount(micParams[0], filedMicChannelCount);
    }
    Logger.c(TAG, "Opensl Record started");

    // No audio passes through this loop. It only polls for a requested restart and for running to
    // become false, then stops and destroys the native recorder.
    while (running) {
      if (shouldRestartOpenslRecording()) {
        if (!restartOpenslRecording()) {
          Logger.e(TAG, "restart Opensl record failed");
          mADM.notifyAudioRecorderStatus(912);
          stopOpenslRecording();
          destroyOpenslRecord();
          return;
        }
        // The reset request is cleared only after the native restart succeeds; a failed restart
        // returns first and leaves it set.
        mAudioRecordCon.finishReset();
      }
    }

    mAudioRecordCon.setLooping(false);
    stopOpenslRecording();
    destroyOpenslRecord();
  }

  /**
   * Create a new AudioRecord for recording
   */
  private boolean newAudioRecorder() {
    /**
     * Initialize parameters using those specified by audio-conditions
     */
    Logger.b(TAG, "About to new AudioRecord:" + mAudioRecordCon.describe());
    if (mAudioRecordCon == null) {
      mADM.notifyAudioRecorderStatus(931);
      return false;
    }
    int micType = mAudioRecordCon.audioSource;
    int sampleRate = mAudioRecordCon.sampleRate;
    int channel = mAudioRecordCon.channelConfig;
    int sampleBit = mAudioRecordCon.audioFormat;

    // Calculate mic buffer read length for one time interval
    int inChannelCount = (channel == RECORD_CHANNEL_STEREO) ? 2 : 1;
    int inByteCount = (sampleBit == RECORD_SAMPLE_8BIT) ? 1 : 2;
    int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, sampleBit);
    if (minBufferSize <= 0) {
      Logger.d(TAG, "AudioRecord.getMinBufferSize() failed: bufferSize=" + minBufferSize);
    }
    // Bytes in one 20 ms read: 44100 Hz stereo 16-bit gives 44100*20*2*2/1000 = 3528. The 16 kHz
    // mono output chunk is 20*16000*1*2/1000 = 640, and buffer takes the larger of the two.
    micBuffReadLength = sampleRate * timeInterval * inChannelCount * inByteCount / 1000;
    outBuff20msLength = timeInterval * outSampleRate * outChannelCount * outByteCount / 1000;
    bufferLength = ((micBuffReadLength > outBuff20msLength) ? micBuffReadLength : outBuff20msLength);
    buffer = new byte[bufferLength];
    AudioParams callParams = AudioParams.inst();
    // The value at index 23 multiplies the 20 ms buffer length to size the recorder's internal
    // buffer.
    int callbackBuffSize = callParams.getParamsFromIndex(23);
    int bufferSize = bufferLength * callbackBuffSize;
    if (minBufferSize > bufferSize) {
      // Round the minimum buffer size up to a whole number of time intervals
      int interval = sampleRate * inChannelCount * inByteCount * this.timeInterval / 1000;
      bufferSize = minBufferSize;
      // For example, 16000 Hz mono 16-bit gives an interval of 640. A minimum of 1500 is then
      // raised by 420 to 1920, which is three intervals.
      if (bufferSize % interval != 0) {
        bufferSize += ((bufferSize / interval + 1) * interval - bufferSize);
      }
    }
    do {
      try {
        recorder = new AudioRecord(micType, sampleRate, channel, sampleBit, bufferSize);
      } catch (IllegalArgumentException iarg) {
        iarg.printStackTrace();
        Logger.e(TAG, "new audio record failed due to illegal argument: " + iarg.getMessage());
        recorder = null;
      } catch (Exception e) {
        e.printStackTrace();
        Logger.f(TAG, "New AudioRecord catched an unknown exception!");
        recorder = null;
      }
      // A recorder that fails to initialize is released and nulled after a 200 ms pause. The null
      // check below then reports 931 and leaves the loop, so the loop makes one attempt.
      if (null != recorder && recorder.getState() != AudioRecord.STATE_INITIALIZED) {
        Logger.e(TAG, "audio record init failed using source:" + micType
            + ", state="
            + recorder.getState()
            + ", retrying 1");
        recorder.release();
        recorder = null;
        System.gc();
        try {
          Thread.sleep(200);
        } catch (InterruptedException e) {
        } catch (Exception e) {
          e.printStackTrace();
          Logger.f(TAG, "sleep interrupted by an unknown exception");
        }
      }
      if (null == recorder) {
        mADM.notifyAudioRecorderStatus(931);
        break;
      }
    } while (null == recorder);

    if (null == recorder) {
      return false;
    }
    mADM.notifyAudioRecorderStatus(919);
    Logger.b(TAG, "AudioRecord created: bufferSize=" + bufferSize + ", minBufferSize=" + minBufferSize);
    Logger.c(TAG, "AudioRecord created, " + AudioRecordConfig.describeRecord(recorder));

    // Stores the values the recorder actually accepted, which isParamsChanged later compares
    // against the config.
    fileCurrentRecordParams(recorder);
    callParams.setRecordSampleRateAndChannelCount(sampleRate, inChannelCount);
    return true;
  }

  /**
   * Stop and release AudioRecord
   */
  private void stopAudioRecorder() {
    if (recorder != null) {
      // stop is only called on an initialized recorder. release runs in every case, so the
      // recorder's resources are returned either way.
      if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
        try {
          recorder.stop();
        } catch (IllegalStateException ignored) {
        } catch (Exception e) {
          Logger.f(TAG, "stop recorder encountered an unexpected exception");
          e.printStackTrace();
        }
      }
      recorder.release();
      recorder = null;
    }
  }

  @Override public void run() {
    int result;
    Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
    mADM = AudioDeviceManager.getInstance();
    mAudioRecordCon = AudioDeviceManager.getCaptureManager();
    if (null == mAudioRecordCon) {
      mADM.notifyAudioRecorderStatus(931);
      Logger.e(TAG, "AudioRecordThread mAudioRecordCon null!");
      return;
    }

    // When a native configuration exists, the OpenSL path handles the whole session and the
    // AudioRecord path is not used.
    if (AudioRecordConfig.isConfigured()) {
      Logger.d(TAG, "AudioRecordThread use OpenSLES record!");
      openslRecordRunloop();
      return;
    }

    if (!newAudioRecorder()) {
      mADM.notifyAudioRecorderStatus(912);
      Logger.e(TAG, "audio recorder create fail");
      return;
    }

    try {
      recorder.startRecording();
    } catch (IllegalStateException e) {
      mADM.notifyAudioRecorderStatus(912);
      Logger.e(TAG, "recorder.startRecording(): IllegalStateException: " + e.getMessage());
      stopAudioRecorder();
      return;
    } catch (Exception e) {
      e.printStackTrace();
      Logger.f(TAG, "start recording encountered an unexpected exception");
    }

    mAudioRecordCon.setLooping(true);
    AudioParams.inst();
    AudioJitterStats recordJitter = AudioParams.getAudioStatisticsManager();
    recordJitter.recordJitter.reset();
    needDetectAllZero = true;
    while (running) {
      // Checked before a possible restart and again after it. A restart updates the read-back
      // values, so a differing second result skips this iteration's read. The same happens when
      // the config changes between the two checks, and that change then triggers a restart on the
      // next pass.
      final boolean oldParams = isParamsChanged();
      if (mAudioRecordCon.resetPending || oldParams) {
        Logger.d(TAG, "recorder restart flag detected, preparing to restart");
        stopAudioRecorder();
        System.gc();
        try {
          // An interrupt from stopRecord lands in this catch and ends the loop when running is
          // already false.
          Thread.sleep(100);
        } catch (Exception e) {
          e.printStackTrace();
          if (!running) {
            break;
          }
        }
        if (!newAudioRecorder()) {
          mADM.notifyAudioRecorderStatus(912);
          Logger.e(TAG, "audio recorder reset fail");
          break;
        }
        mAudioRecordCon.finishReset();

        try {
          recorder.startRecording();
        } catch (IllegalStateException e) {
          mADM.notifyAudioRecorderStatus(912);
          Logger.e(TAG, "recorder.startRecording() when restarting: IllegalStateException: "
              + e.getMessage());
          break;
        } catch (Exception e) {
          e.printStackTrace();
          Logger.f(TAG, "recorder startRecording encountered an unexpected exception!");
        }
        // Native queued data is cleared once the new recorder has started.
        clearFarQueue();
        Logger.d(TAG, "recorder restart completed.");
      }

      final boolean newParams = isParamsChanged();
      if (newParams != oldParams) {
        continue;
      }

      // On timeout or failure the task is cancelled with interruption and the read counts as -1.
      // That value reaches the failure count below rather than the read-error branch.
      if (mAudioRecordCon.useReadTimeout) {
        // Read on the executor so that a blocked read can be abandoned after a timeout
        FutureTask<Integer> futureTask = new FutureTask<>(new Callable<Integer>() {
          @Override
          public Integer call() throws Exception {
            return recorder.read(buffer, 0, micBuffReadLength);
          }
        });
        executorService.execute(futureTask);
        try {
          result = futureTask.get(2100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
          Logger.e(TAG, "recorder read timeout");
          futureTask.cancel(true);
          result = -1;
        }
      } else {
        result = recorder.read(buffer, 0, micBuffReadLength);
      }

      AudioParams.inst();
      AudioJitterStats recordJitter1 = AudioParams.getAudioStatisticsManager();
      long timeMs = SystemClock.elapsedRealtime();
      // Every loop pass that reaches here is stamped with elapsed time, successful or not,
      // together with whether the previous write overflowed.
      recordJitter1.recordJitter.onFrame(timeMs, bufferOverflow);

      if (result > 0) {
        failReadTimes = 0;
        if (result < micBuffReadLength) {
          Logger.b(TAG, "recorder: read " + result + " bytes");
        }

        // Trace: 150 all-zero reads make attemptTimes 1 and mark the recorder for reset. If
        // another 150 all-zero reads follow, attemptTimes reaches 2 and status 914 is reported. A
        // nonzero read before that clears both counters. From attemptTimes 2 on, the first nonzero
        // read reports 921 and turns detection off for the rest of the thread.
        if (needDetectAllZero) {
          boolean allzero = true;
          for (int i = 0; i < result; i++) {
            if (buffer[i] != 0) {
              allzero = false;
              break;
            }
          }
          if (attemptTimes < 2) {
            if (allzero) {
              allZeroDataLen += result;
              if (allZeroDataLen >= ALL_ZERO_DATA_LEN_THRESHOLD * micBuffReadLength) {
                ++attemptTimes;
                if (attemptTimes == 1) {
                  mAudioRecordCon.markForReset();
                } else {
                  Logger.c(TAG, "notify allzero");
                  mADM.notifyAudioRecorderStatus(914);
                  updateAudioRecordAllZeroState(attemptTimes);
                  SessionRegistry.sessionMap.put(8, 1);
                }
                allZeroDataLen = 0;
              }
            } else {
              if (attemptTimes != 0) {
                updateAudioRecordAllZeroState(attemptTimes);
              }
              attemptTimes = 0;
              allZeroDataLen = 0;
            }
          } else {
            if (!allzero) {
              Logger.c(TAG, "notify reset allzero flag");
              mADM.notifyAudioRecorderStatus(921);
              updateAudioRecordAllZeroState(0);
              SessionRegistry.sessionMap.put(8, 0);
              needDetectAllZero = false;
            }
          }
        }

        // While a replay file is open, its bytes replace the microphone data. A short read reopens
        // the file and skips the 44-byte header, so playback loops.
        if (mRecordFile != null) {
          int readSize = 0;
          try {
            readSize = mRecordFile.read(buffer, 0, result);
          } catch (IOException e) {
          } catch (Exception e) {
            e.printStackTrace();
            Logger.f(TAG, "mRecordFile.read encountered an unexpected exception!");
          }
          if (readSize != result) {
            try {
              mRecordFile.close();
              mRecordFile = null;
              mRecordFile = new FileInputStream(sRecordFileName);
              mRecordFile.skip(sWavHeader);
            } catch (IOException e) {
            } catch (Exception e) {
              e.printStackTrace();
              Logger.f(TAG, "mRecordFile.read encountered an unexpected exception!");
            }
          }
        }
        // The returned count is how many bytes native code took; any shortfall marks an overflow.
        int rr = writeNativeData(buffer, result);
        bufferOverflow = (rr < result);

        totalLength += rr;
        continue;
      } else if (result == AudioRecord.ERROR_INVALID_OPERATION
          || result == AudioRecord.ERROR_BAD_VALUE) {
        // Once more than ten reads' worth of data has been delivered, a read error restarts the
        // recorder, up to 20 times per thread. Errors before that point, or after the 20th
        // restart, end recording. The failure counter below still advances after a restart
        // request.
        if (totalLength > micBuffReadLength * 10 && readErrorTimes < 20) {
          ++readErrorTimes;
          Logger.d(TAG, "Mic may be rapped by another app, restart recorder to get it back, "
              + "retrying "
              + readErrorTimes);
          mAudioRecordCon.markForReset();
        } else {
          mADM.notifyAudioRecorderStatus(912);
          Logger.e(TAG, "audio record read error:" + result);
          break;
        }
      }
      // Reached for zero, timed-out and other negative results, and after a read error that
      // requested a restart.
      ++failReadTimes;
      if (failReadTimes >= READ_FAIL_THRESHOLD) {
        mADM.notifyAudioRecorderStatus(912);
        Logger.e(TAG, "audio record read error, readTimes="
            + failReadTimes
            + ", threshold="
            + READ_FAIL_THRESHOLD
            + ", errorCode="
            + result);
        break;
      }
    }

    // On exit the looping flag and any pending reset are cleared, whichever way the loop ended.
    mAudioRecordCon.setLooping(false);
    mAudioRecordCon.finishReset();
    if (recorder != null) {
      try {
        recorder.stop();
        recorder.release();
      } catch (IllegalStateException e) {
      } catch (Exception e) {
        e.printStackTrace();
        Logger.f(TAG, "stop recorder encountered an unexpected exception!");
      }
      recorder = null;
    }
    Logger.b(TAG, "Record ended, totalLength=" + totalLength);
  }

  /**
   * Called from another thread. Clearing running ends either loop, and interrupt cuts short a
   * sleep. The join waits at most 2 seconds, so the thread may still be running when this returns.
   */
  public void stopRecord() {
    running = false;
    interrupt();
    try {
      join(2000);
    } catch (InterruptedException e) {
      Logger.e("yy-audio-record", "Stop recorder record thread was interrupted.");
      return;
    } catch (Exception e) {
      e.printStackTrace();
      Logger.f(TAG, "joint thread encountered an unexpected exception!");
    }
  }

  private void fileCurrentRecordParams(AudioRecord recorder) {
    filedMicType = recorder.getAudioSource();
    filedMicSampleRate = recorder.getSampleRate();
    filedMicChannel = recorder.getChannelConfiguration();
    filedMicSampleBit = recorder.getAudioFormat();
  }

  /**
   * Compares against the values read back from the recorder. Before any recorder exists these are
   * all zero, so any nonzero config counts as a change.
   */
  private boolean isParamsChanged() {
    if (null == mAudioRecordCon) return false;

    if (mAudioRecordCon.channelConfig != filedMicChannel
        || mAudioRecordCon.audioSource != filedMicType
        || mAudioRecordCon.sampleRate != filedMicSampleRate
        || mAudioRecordCon.audioFormat != filedMicSampleBit) {
      return true;
    }
    return false;
  }

  private boolean isOpenslParamsChanged() {
    return false;
  }

  native private int writeNativeData(byte[] buffer, int size);

  native private int write8Kto16KNativeData(byte[] buffer, int size);

  native private void updateAudioRecordAllZeroState(int size);

  native private boolean loadRecordSourceFile(String fileName);

  native private void clearFarQueue();

  native private boolean newOpenslRecord(int[] micParams);

  native private boolean startOpenslRecording();

  native private boolean restartOpenslRecording();

  native private boolean stopOpenslRecording();

  native private boolean destroyOpenslRecord();

  native private boolean setPropertySampleRateAndBufferSize(int sampleRate, int bufferSize);
}
