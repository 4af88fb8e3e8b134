/*
 * Runs a dedicated playback thread that pulls 20 ms PCM chunks from native code and streams them
 * into an Android AudioTrack. run() takes the render config from AudioDeviceManager, builds the
 * track through newAudioTrack(), then loops until stopPlay() clears mixPlaying. On each pass it
 * rebuilds the track when the config asks for a reset or its format no longer matches the track,
 * and rebuilds the native echo canceller when the static needResetAec flag is set. It writes a new
 * chunk only when too little audio is queued, judging that by comparing audioDataWritePos (frames
 * written) with the track's playback head.
 */
package com.ralbevan.mobile.audio.render;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;

import com.ralbevan.mobile.audio.AudioDeviceManager;
import com.ralbevan.mobile.audio.AudioParams;
import com.ralbevan.mobile.audio.session.SessionRegistry;
import com.ralbevan.mobile.audio.stats.AudioStatisticsManager;
import com.ralbevan.mobile.core.common.SdkConfig;
import com.ralbevan.mobile.util.Logger;
import com.ralbevan.mobile.util.RefCounter;

import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayThread extends Thread {
    private static final String TAG = "AudioPlayThread";
    public static final int PLAY_SAMPLE_16BIT = AudioFormat.ENCODING_PCM_16BIT;
    public static final int PLAY_SAMPLE_8BIT = AudioFormat.ENCODING_PCM_8BIT;

    public static final int PLAY_CHANNEL_MONO = 16;
    public static final int PLAY_CHANNEL_STEREO = 12;
    private AudioDeviceManager mADM = null;
    private AudioPlayConfig  mAudioPlayCon = null;

    /**
     * Set true by the constructor and cleared by stopPlay() from another thread. Being volatile
     * lets the loop in run() see the change on its next check.
     */
    private volatile boolean mixPlaying = false;
    private AudioTrack mixPlayer = null;
    private int playerBufferSize = 0;
    /**
     * Counted in frames (samples per channel), the same unit as
     * AudioTrack.getPlaybackHeadPosition(), so the difference between the two is the number of
     * frames still queued in the track.
     */
    private int audioDataWritePos = 0;
    private int play20msBuffSize = 0;

    private byte[] outChunk = null;
    private int outChunkSize = 0;
    static public volatile boolean needResetAec = false;
    /**
     * Counts consecutive 5 ms sleeps taken while the track is full. After 8 of them a write is
     * forced even if the queue is still above the threshold.
     */
    private int fullSleepCnt = 0;

    // audio debug
    private static final boolean sPlayFromFile = false;
    private String sPlayFileName = Environment.getExternalStorageDirectory() + "/audioorg.wav";
    private FileInputStream mPlayFile = null;
    private static final int sWavHeader = 44;

    /**
     * Format the current AudioTrack actually reports, as cached by fileCurrentPlayParams().
     * isParamsChanged() compares the config against these values, and the loop uses the sample
     * rate, byte count and channel count to convert between bytes, frames and milliseconds.
     */
    private int filedStream = 0;
    private int filedChannel = 0;
    private int filedSampleRate = 0;
    private int filedSampleBit = 0;
    private int filedChannelCount = 0;
    private int filedSampleByteCount = 0;
    
    /**
     * On the first track creation the native echo canceller is neither released nor created here.
     * Only later rebuilds tear it down before the new track is made and create it again
     * afterwards.
     */
    private boolean bFirstNewAudioTrack = true;
    
    public AudioPlayThread(boolean jni) {
        super("Audio Play Thread");
        Logger.debug(TAG, "AudioPlayThread constructor");
        mixPlaying = true;
    }

    private boolean newAudioTrack() {
        Logger.verbose(TAG, "Creating new AudioTrack");
        
        if (!bFirstNewAudioTrack) {
            releaseNativeMixAecm();
        }
        
        if (null == mAudioPlayCon) {
            Logger.verbose(TAG, "Creating new AudioTrack mAudioPlayCon null");
            return false;
        }
        
        final int streamType    = mAudioPlayCon.streamType;
        final int sampleRate    = mAudioPlayCon.sampleRate;
        final int channelConfig = mAudioPlayCon.channelConfig;
        final int sampleBit     = mAudioPlayCon.audioFormat;
        
        // Only PLAY_CHANNEL_STEREO gives 2 channels and any other channel config counts as 1.
        // Likewise only 8-bit PCM gives 1 byte per sample and any other format counts as 2.
        final int channel       = (channelConfig == PLAY_CHANNEL_STEREO ? 2 : 1);
        final int sampleByteCount = (sampleBit == PLAY_SAMPLE_8BIT ? 1 : 2);
        
        int trytime = 0;
        do {
            play20msBuffSize = mAudioPlayCon.get20msBufferSize();
            AudioParams audioParams = AudioParams.inst();
            int bufferSize20ms = mAudioPlayCon.get20msBufferSize();
            // The target size is a whole multiple of the 20 ms chunk, and the multiplier comes
            // from the shared audio parameters.
            int bufferSize = audioParams.getParamsFromIndex(22) * bufferSize20ms;
            int minBufferSize = AudioTrack.getMinBufferSize(mAudioPlayCon.sampleRate,
                                                            mAudioPlayCon.channelConfig,
                                                            mAudioPlayCon.audioFormat);
            Logger.error(AudioPlayConfig.TAG, "playMinSize=" + minBufferSize + "("
                    + minBufferSize * 1000 / mAudioPlayCon.sampleRate / mAudioPlayCon.getBytesPerFrame() + "ms)");
            if (minBufferSize > bufferSize) {
                Logger.debug(AudioPlayConfig.TAG, "[audio]audio track minSize >= 120ms, actualSize=" + minBufferSize);
                // Round up to a whole number of 20ms buffers
                bufferSize = (minBufferSize / bufferSize20ms + (minBufferSize % bufferSize20ms == 0 ? 0 : 1)) * bufferSize20ms;
            }
            // One extra 20 ms chunk of headroom is added on top of the computed size.
            playerBufferSize = bufferSize + mAudioPlayCon.get20msBufferSize();
            Logger.verbose(TAG, "about to new an audiotrack");
            mixPlayer = null;
            try {
                mixPlayer = new AudioTrack(streamType, 
                                           sampleRate, 
                                           channelConfig,
                                           sampleBit,
                                           playerBufferSize,
                                           AudioTrack.MODE_STREAM);
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "AudioTrack: " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                Logger.fatal(TAG, "new AudioTrack encountered an unexpected exception");
            }
            
            // A track that is null or not initialized is released and counts as one failed try.
            // The loop makes at most 5 attempts and waits 200 ms after each failure, with a GC
            // request before the wait.
            if (mixPlayer == null || mixPlayer.getState() != AudioTrack.STATE_INITIALIZED) {
                Logger.error(TAG, "Failed to create AudioTrack, " + mAudioPlayCon.getConfigDescription() + ", bufferSize=" + playerBufferSize);
                if (mixPlayer != null) {
                    mixPlayer.release();
                    mixPlayer = null;
                }
                trytime++;
                Logger.error(TAG, "Still trying, trytime=" + trytime);
                System.gc();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.fatal(TAG, "sleep 200 encountered an unexpected exception");
                }
            }
        } while (mixPlayer == null && trytime < 5);
        
        // When caching is enabled, the chosen track parameters, the number of failed tries and
        // whether creation succeeded are recorded in the shared session map.
        if (SdkConfig.getInstance().cacheEnabled) {
            SessionRegistry.sessionMap.put(9, streamType);
            SessionRegistry.sessionMap.put(10, sampleRate);
            SessionRegistry.sessionMap.put(11, channelConfig);
            SessionRegistry.sessionMap.put(12, sampleBit);
            SessionRegistry.sessionMap.put(13, playerBufferSize);
            SessionRegistry.sessionMap.put(15, trytime);
            SessionRegistry.sessionMap.put(14, (mixPlayer != null) ? 1 : 0);
        }
        
        if (mixPlayer == null) {
            Logger.error(TAG, "Failed to create an AudioTrack, the " + TAG + " is exiting");
            return false;
        }

        Logger.info(TAG, "mixPlayer created. " + AudioPlayConfig.describeTrack(mixPlayer) 
                                            + ",buffersize=" + playerBufferSize);
        
        // Caches what the track actually reports rather than what the config requested, so later
        // format comparisons are made against the real track.
        fileCurrentPlayParams(mixPlayer);
        
        filedSampleByteCount = sampleByteCount;
        filedChannelCount = channel;
        
        if (!bFirstNewAudioTrack) {
            createNativeMixAecm();
        }
        bFirstNewAudioTrack = false;
        
        outChunkSize = mAudioPlayCon.get20msBufferSize();
        outChunk = new byte[outChunkSize];
        
        int readTime = 0;
        Logger.verbose(TAG, "read time = " + readTime);
        // Write an empty block, then play.
        byte[] initBuff = new byte[playerBufferSize];
        mixPlayer.write(initBuff, 0, playerBufferSize);
        try {
            mixPlayer.play();
            // Each successful start takes one reference. stopMixPlayer() and the teardown at the
            // end of run() each give one back in their finally blocks.
            RefCounter.getInstance().acquire();
        } catch (IllegalStateException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.fatal(TAG, "AudioTrack.play() encountered an unexpected exception");
        }
        
        // The write position starts at the frame count of the silence just queued. For example,
        // 11520 bytes of 16-bit stereo gives 11520 / 2 / 2 = 2880 frames.
        audioDataWritePos = playerBufferSize / sampleByteCount / channel;
        
        if (AudioDeviceManager.getCaptureManager() != null) {
            AudioDeviceManager.getCaptureManager().onPlayerStarted();
        }
        
        AudioParams params = AudioParams.inst();
        if (params != null) {
            params.setPlaySampleRateAndChannelCount(sampleRate, channel);
        }
        if (params != null) {
            params.writeAudioDeviceCommand(1);
        }
        
        return true;
    }

    /**
     * Drops queued data, stops and releases the track. The reference is released in finally, so it
     * is returned even if stop() throws.
     */
    private void stopMixPlayer() {
        if (mixPlayer != null) {
            mixPlayer.flush();
            try {
                mixPlayer.stop();
            } catch (IllegalStateException e) {
                // Stopping an already stopped mixPlayer may cause an exception.
                // That's OK.
            } catch (Exception e) {
                e.printStackTrace();
                Logger.fatal(TAG, "AudioTrack.stop() encountered an unexpected exception");
            } finally {
                RefCounter.getInstance().release();
            }
            mixPlayer.release();
            mixPlayer = null;
        }
    }

    @Override
    public void run() {
        // 0.y) setup
        Process.setThreadPriority(-14);

        mADM = AudioDeviceManager.getInstance();
        needResetAec = false;
        mAudioPlayCon = AudioDeviceManager.getRenderManager();
        
        if (null == mAudioPlayCon) {
            Logger.error(TAG, "audiotrack play run init error with mAudioPlayCon null!");
            return;
        }
        
        if (!newAudioTrack()) {
            return;
        }
        
        mAudioPlayCon.setPlaying(true);
        AudioParams.inst();
        AudioParams.getAudioStatisticsManager().playStats.start();
        AudioParams params = AudioParams.inst();
        final int lowDelayMs = params.getParamsFromIndex(20);
        play20msBuffSize = mAudioPlayCon.get20msBufferSize();
        // The queue threshold is the track buffer measured in whole 20 ms chunks, times 20, less
        // one chunk. For example, 15360 / 3840 = 4 gives 4 × 20 − 20 = 60 ms.
        int runTimeBufferThresholdInMs = playerBufferSize/play20msBuffSize * 20 - 20;
        
        boolean lowDelayApplied = false;
        // The low-delay setting is honoured only when it lies in 1..100 ms and the AEC delay check
        // is positive. Otherwise it is cleared. If subtracting it leaves less than 60 ms, the
        // threshold falls back to 960 ms.
        if (lowDelayMs > 0 && lowDelayMs <= 100) {
            if (params.checkAudioParamsAecDelay() > 0) {
                runTimeBufferThresholdInMs -= lowDelayMs;
                lowDelayApplied = true;
                if ((runTimeBufferThresholdInMs < 60)) {
                    Logger.error(TAG, "error set runTimeBufferThresholdInMs = " + runTimeBufferThresholdInMs + " with lowDelayMs = " + lowDelayMs + ", playerBufferSize= " + playerBufferSize);
                    runTimeBufferThresholdInMs = 960;
                }
                Logger.info(TAG, "set runTimeBufferThresholdInMs = " + runTimeBufferThresholdInMs + " with lowDelayMs = " + lowDelayMs);
                
            } else {
                params.clearLowDelaySetting();
                if (params.checkAudioParamsAecDelay() <= 0)
                    Logger.error(TAG, "params[SYS_DELAY] error!");
            }
        }
        // Converts the threshold from milliseconds to frames at the track's real sample rate. For
        // example, 60 ms at 48000 Hz gives 2880 frames.
        int runTimeBufferTotal4SamplerateThresholdInMs = runTimeBufferThresholdInMs * filedSampleRate / 1000;

        // 1) transmit playout audio loop
        long lastWriteTimeMs = SystemClock.uptimeMillis();
        
        Logger.error(TAG, "AACTEST, entering audioplaythread loop");
        while (mixPlaying) {
            // The old track is fully released before the new one is built. If creation fails, the
            // thread marks the config as not playing and exits without entering the teardown
            // below.
            if (mAudioPlayCon.needReset || isParamsChanged()) {
                Logger.verbose(TAG, "Switching mixplayer");
                stopMixPlayer();
                if (!newAudioTrack()) {
                    mAudioPlayCon.setPlaying(false);
                    return;
                }
                // stopPlay() may have been called while the track was being rebuilt. Breaking out
                // lets the normal teardown release the new track.
                if (!mixPlaying) {
                    break;
                }
                Logger.verbose(AudioPlayConfig.TAG, "Player reset done");
                mAudioPlayCon.needReset = false;
                // The threshold is recomputed from the new buffer size by the same rule as at
                // startup. Low delay is reapplied only if it was accepted then.
                runTimeBufferThresholdInMs = playerBufferSize/play20msBuffSize * 20 - 20;
                if (lowDelayApplied) {
                    runTimeBufferThresholdInMs -= lowDelayMs;
                    if (runTimeBufferThresholdInMs < 60) {
                        runTimeBufferThresholdInMs = 960;
                    }
                }
                runTimeBufferTotal4SamplerateThresholdInMs = runTimeBufferThresholdInMs * filedSampleRate / 1000;
            }
            
            // The static flag can be set from outside. The flag is cleared here on the play thread
            // and the AEC is then rebuilt.
            if (needResetAec) {
                needResetAec = false;
                Logger.error("mark", "reset aec");
                releaseNativeMixAecm();
                createNativeMixAecm();
            }

            try {
                boolean bShouldFillEmptyBuffers = false;
                int playbackPosition = mixPlayer.getPlaybackHeadPosition();
                // Queued frames are the frames written minus the frames the hardware has played.
                int vaildBufferInAudiotrack = audioDataWritePos - playbackPosition;
                if (vaildBufferInAudiotrack < play20msBuffSize/2) {
                    final long sysclk = SystemClock.uptimeMillis();
                    Logger.error(TAG, "[audio-player] before write,pos=" + playbackPosition + ",sysclock=" + sysclk 
                                  + ",leftbytes=" + vaildBufferInAudiotrack);
                }
                // Zero or a negative count means the track has run dry. The write position is
                // resynced to the playback head so the next estimate starts from zero, and the
                // write is flagged as an underrun for the statistics.
                if (vaildBufferInAudiotrack <= 0) {
                    bShouldFillEmptyBuffers = true;
                    audioDataWritePos = playbackPosition;
                    vaildBufferInAudiotrack = 0;
                }
                
                int totalGap = (int)(SystemClock.uptimeMillis() - lastWriteTimeMs);
                // While the queue is at or above the threshold the thread sleeps 5 ms, but only up
                // to 8 times in a row and only while less than 40 ms have passed since the last
                // write. This bounds the gap between writes.
                if (vaildBufferInAudiotrack >= runTimeBufferTotal4SamplerateThresholdInMs  && fullSleepCnt < 8 && totalGap < 40) {
                    sleep(5);
                    fullSleepCnt++;
                    continue;
                }
                
                fullSleepCnt = 0;
                int needRead = play20msBuffSize;
                int reallyRead = 0;
                
                lastWriteTimeMs = SystemClock.uptimeMillis();
                // The track's actual sample rate and channel count are passed to the native
                // reader, which fills outChunk with needRead bytes.
                int [] om = new int [2];
                om[0] = mixPlayer.getSampleRate();
                om[1] = mixPlayer.getChannelCount();
                readNativeDataWithInfo(om, outChunk, needRead);

                if (mPlayFile != null) {
                    try {
                        reallyRead = mPlayFile.read(outChunk, 0, needRead);
                    } catch (IOException e) {
                        reallyRead = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.fatal(TAG, "mPlayFile.read encountered an unexpected exception!");
                    }
                    if (reallyRead != needRead) {
                        try {
                            mPlayFile.close();
                            mPlayFile = null;
                            mPlayFile = new FileInputStream(sPlayFileName);
                            mPlayFile.skip(sWavHeader);
                        } catch (IOException e) {

                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.fatal(TAG, "mPlayFile.read encountered an unexpected exception!");
                        }

                    }
                }

                // Converts the frames still queued just before the write into milliseconds. For
                // example, 480 frames at 48000 Hz gives 10 ms, which is counted as a low-buffer
                // event. Exactly 0 ms is counted as an empty buffer instead.
                int tmAllBefore = mixPlayer.getPlaybackHeadPosition();
                int tmBefore = audioDataWritePos - tmAllBefore;
                tmBefore = tmBefore * 1000 / filedSampleRate;

                if (tmBefore <= 20) {
                    AudioParams.inst();
                    AudioStatisticsManager.TrackStats trackStats = AudioParams.getAudioStatisticsManager().trackStats;
                    if (tmBefore == 0) {
                        trackStats.emptyBufferCount++;
                    } else if (tmBefore <= 20) {
                        trackStats.lowBufferCount++;
                    }
                }

                int written = mixPlayer.write(outChunk, 0, needRead);
                AudioParams.inst();
                AudioParams.getAudioStatisticsManager().playStats.onWrite(SystemClock.elapsedRealtime(), bShouldFillEmptyBuffers);

                // Only a complete write advances the write position, in frames (bytes / bytes per
                // sample / channels). After a short or failed write the position stays where it
                // was.
                if (written != needRead) {
                    Logger.error(TAG, "[audio-player] written error! written=" + written + ", len=" + play20msBuffSize);
                } else {
                    audioDataWritePos += written/filedSampleByteCount/filedChannelCount;
                }
                
            } catch (Exception e) {
                // Any exception inside a pass is logged, and the loop continues with the next
                // pass.
                Logger.debug(TAG, "audio play encounter exception", e);
            }
        }

        // Teardown after the loop ends. The reference taken in newAudioTrack() is released in
        // finally, whatever the track calls throw.
        mAudioPlayCon.setPlaying(false);
        try {
            mixPlayer.flush();
            mixPlayer.stop();
            mixPlayer.release();
        } catch (IllegalStateException e) {

        } catch (Exception e) {
            e.printStackTrace();
            Logger.fatal(TAG, "AudioPlay.flush/stop/release() encountered an unexpected exception");
        } finally {
            RefCounter.getInstance().release();
        }
        mixPlayer = null;

        Logger.debug(TAG, "stop mix player thread.");
    }

    /**
     * Only clears the flag. The thread finishes its current pass, leaves the loop and releases the
     * track on its own.
     */
    public void stopPlay() {
        Logger.verbose(TAG, "stopPlay is called");
        mixPlaying = false;
    }

    private void fileCurrentPlayParams(AudioTrack play) {
        filedStream = play.getStreamType();
        filedSampleRate = play.getSampleRate();
        filedChannel =  play.getChannelConfiguration();
        filedSampleBit = play.getAudioFormat();
        Logger.verbose(TAG, "cur play format " + filedSampleRate + " " + filedChannel + " " + filedStream);
    }

    /**
     * Returns true when any of channel config, stream type, sample rate or encoding in the config
     * differs from the values cached from the live track. That difference makes run() rebuild the
     * track.
     */
    private boolean isParamsChanged() {
        if (null == mAudioPlayCon) {
            return false;
        }
        
        if (mAudioPlayCon.channelConfig != filedChannel
                || mAudioPlayCon.streamType != filedStream
                || mAudioPlayCon.sampleRate != filedSampleRate
                || mAudioPlayCon.audioFormat != filedSampleBit) {
            return true;
        }

        return false;
    }
    
    /**
     * Native entry point that fills pcmData with len bytes of mixed output. It receives the
     * track's sample rate and channel count in output[0] and output[1].
     */
    private native int readNativeDataWithInfo(int[] output, byte[] pcmData, int len);
    private native void savePlayMinBufferSize(int sz);
    private native void createNativeMixAecm();
    private native void releaseNativeMixAecm();
}
