/*
 * Drives playback of one video URL through the shared PlaybackManager and relays its events to two
 * groups of listeners. play prepares the URL with transferCallback and binds the view's
 * TextureView. It then either starts a locally ready file at once or turns on play-when-ready and
 * streams. stop, pause and resume forward to the manager while updating the started, stopped and
 * paused flags and a screen wake lock. The anonymous PlayerListener updates playerView on the
 * calling thread and posts to the UI thread to notify PlaybackListeners (download and buffering)
 * and PlayStateCallbacks (start, stop, pause, progress). playerView must be set before setVideoUrl
 * or play, which use it without a check.
 */
package sg.bigo.cupid.featurelikeelite.sdkvideoplayer;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.AppContext;
import sg.bigo.common.CollectionUtils;
import sg.bigo.common.ThreadUtils2;
import sg.bigo.cupid.featurelikeelite.AppResources;
import sg.bigo.cupid.featurelikeelite.stat.VideoPlayTracker;
import sg.bigo.cupid.featurelikeelite.stat.download.PlayStatReport;
import sg.bigo.cupid.featurelikeelite.stat.download.PlayerStatHelper;
import sg.bigo.cupid.featurelikeelite.utils.NetworkUtils;
import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;

public final class VideoPlayerController implements VideoPlayTracker.PlayerSession {
    /**
     * The PlaybackManager singleton, so every controller drives the same player and the same
     * manager state.
     */
    public PlaybackManager fileTransfer;
    public boolean paused;
    /**
     * started blocks repeated play calls until stop resets it; stopped stays true from play until
     * onPlayStart reports playback, and isPlaying reads it.
     */
    public boolean started;
    boolean stopped;
    public VideoPlayerView playerView;
    private PlaybackManager.PlayerListener transferCallback;
    /**
     * When false, play drops the request without touching any state.
     */
    public boolean canPlay;
    public List<PlaybackListener> playbackListeners;
    public String videoUrl;

    public interface PlaybackListener {
        void onFileDone(boolean isDone);

        void onBufferingUpdate(int percent);

        void onDownloadSuccess();

        void onDownloadFailed();
    }

    public VideoPlayerController() {
        stopped = true;
        started = false;
        paused = false;
        canPlay = true;
        // Receives the manager's events. View updates run on the calling thread, and listener
        // notifications are posted to the UI thread.
        transferCallback = new PlaybackManager.PlayerListener() {

            @Override
            public void onProgress(int percent) {
                // The same percent is later given to onBufferingUpdate; play seeds the view with
                // 100 for a locally ready file or 0 for streaming.
                playerView.postPosition(percent);
                ThreadUtils2.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Rechecked inside the runnable because the lists are created lazily and
                        // may still be null when the event arrives.
                        if (playbackListeners != null && playbackListeners.size() > 0) {
                            for (PlaybackListener playbackListener :
                                    playbackListeners) {
                                playbackListener.onBufferingUpdate(percent);
                            }
                        }
                    }
                });
            }

            @Override
            public void onPrepared() {
                if (playbackListeners != null) {
                    ThreadUtils2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (playbackListeners != null && playbackListeners.size() > 0) {
                                for (PlaybackListener playbackListener :
                                        playbackListeners) {
                                    playbackListener.onDownloadSuccess();
                                }
                            }
                        }
                    });

                }
            }

            @Override
            public void onError(final int errorCode) {
                // Each manager error shows the no-network toast before the failure reaches the
                // listeners.
                NetworkUtils.showRedToast(playerView.getContext(), 0,
                        AppResources.string.likeelite_nonetwork);

                Log.i("VideoPlayer", "FileTransfer: errorCode=" + errorCode);

                if (playbackListeners != null) {
                    ThreadUtils2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (playbackListeners != null && playbackListeners.size() > 0) {
                                for (PlaybackListener playbackListener :
                                        playbackListeners) {
                                    playbackListener.onDownloadFailed();
                                }
                            }
                        }
                    });

                }
            }

            @Override
            public void onPlayStart() {
                // Codes 1003 here and 1004 in onPlayError are sent to the view's messageHandler.
                playerView.messageHandler.sendEmptyMessage(1003);
                ThreadUtils2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callbacks != null && callbacks.size() > 0) {
                            for (PlayStateCallback callback :
                                    callbacks) {
                                callback.onStart();
                            }
                        }
                    }
                });
                // The wake lock is taken only while a play request is active, so a start event
                // arriving after stop does not keep the screen on.
                if (started) {
                    acquireWakeLock();
                }
                // Clears the flag set by play, which makes isPlaying report true from here on.
                if (stopped) {
                    stopped = false;
                }
            }

            @Override
            public void onPlayError() {
                playerView.messageHandler.sendEmptyMessage(1004);
            }

            @Override
            public void onStopped(final boolean isDone) {
                // The whole dispatch depends on playbackListeners, so with no PlaybackListener
                // registered PlayStateCallback.onStop is not called here either.
                if (playbackListeners != null) {
                    ThreadUtils2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (playbackListeners != null && playbackListeners.size() > 0) {
                                for (PlaybackListener playbackListener :
                                        playbackListeners) {
                                    playbackListener.onFileDone(isDone);
                                }
                            }
                            if (callbacks != null && callbacks.size() > 0) {
                                for (PlayStateCallback callback :
                                        callbacks) {
                                    callback.onStop();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onBuffering() {
                ThreadUtils2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callbacks != null && callbacks.size() > 0) {
                            for (PlayStateCallback callback :
                                    callbacks) {
                                callback.onStop();
                            }
                        }
                    }
                });
            }

            @Override
            public void onPaused(final boolean isUserPaused) {
                ThreadUtils2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callbacks != null && callbacks.size() > 0) {
                            for (PlayStateCallback callback :
                                    callbacks) {
                                callback.onPauseStateChanged(isUserPaused);
                            }
                        }
                    }
                });
            }

            @Override
            public void onPlayProgress(final int position, final int duration) {
                ThreadUtils2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!CollectionUtils.isEmpty(callbacks)) {
                            for (PlayStateCallback callback :
                                    callbacks) {
                                callback.onProgressChanged(duration);
                            }
                        }
                    }
                });
            }
        };
        fileTransfer = PlaybackManager.getInstance();
    }

    /**
     * thumb is not used. The URL takes effect on the next play, which runs only after stop has
     * reset started.
     */
    public void setVideoUrl(String videoUrl, String thumb) {
        this.videoUrl = videoUrl;
        this.playerView.setThumbViewVisible(true);
    }

    public void updatePauseIcon(boolean isPause) {
        if (this.playerView != null) {
            this.playerView.setPauseIconVisible(isPause);
        } else {
            TraceLog.e("VideoPlayer", "setPauseIconVisible, but mVideoPlayerView is null.");
        }
    }

    public boolean isPlaying() {
        return !this.stopped;
    }

    /**
     * Reports the URL to the stat entry of the current playId, shows the thumbnail, prepares the
     * manager and attaches the view, and only then chooses between local and streaming start.
     */
    public void play() {
        if (!canPlay) {
            // 特殊情况不能播放，直接丢弃本次播放请求
            return;
        }

        if (this.started) {
            return;
        } else {
            this.started = true;
            paused = false;

            this.stopped = true;

            final PlayStatReport playerStat = PlayerStatHelper.getInstance()
                    .getPlayerStat(fileTransfer.playId);
            if (playerStat != null) {
                playerStat.url = videoUrl;
            }
            this.playerView.showThumb();

        // 准备播放内容，本地文件或者在线播放
            fileTransfer.prepare(this.videoUrl, transferCallback, false);


        // 绑定渲染所需的TextureView / SurfaceView (目前实现: TextureView)
            fileTransfer.attachView(playerView.getAndBindTextureView());

        // 更新开始播放的位置
            this.playerView.postPosition(fileTransfer.isLocalReady() ? 100 : 0);
            this.updatePauseIcon(false);

            // 本地文件已就绪则直接播放，否则边下边播
            if (fileTransfer.isLocalReady()) {
                TraceLog.i("Player_X", "start local " + fileTransfer.playId);
                ThreadUtils2.runOnUiThread(new PlaybackManager.LocalStartRunnable(fileTransfer));
                fileTransfer.playInfo.state = 2;
                fileTransfer.player.start();
                PlayerStatHelper.getInstance().markFirstFrame(fileTransfer.playId);
                return;
            }
            // Remote path: playWhenReady lets the manager start playback itself once enough has
            // streamed.
            fileTransfer.playWhenReady = true;
            fileTransfer.startStreaming();
        }
    }

    /**
     * Restarts the download only when the manager is in state 3 and url equals the manager's
     * current url; an empty or different url is ignored.
     */
    public void resumeDownload(String url) {
        if (fileTransfer != null) {
            if (fileTransfer.state != 3 || TextUtils.isEmpty(url) || !url
                    .equals(fileTransfer.url)) {
                Log.i("Player_", "resumeDownload: no need resume");
                return;
            }
            fileTransfer.startDownload();
        }
    }

    /**
     * Resets started so the next play runs in full, and marks stopped so isPlaying returns false
     * at once.
     */
    public void stop() {
        this.started = false;
        this.updatePauseIcon(false);

        fileTransfer.stop();

        this.stopped = true;
        releaseWakeLock();
    }

    public void resume() {
        // Stores the current progress as lastPosition before reattaching the view and resuming.
        fileTransfer.lastPosition = fileTransfer.getProgress();
        fileTransfer.attachView(playerView.getAndBindTextureView());
        this.updatePauseIcon(false);
        fileTransfer.resume();
        this.paused = false;
        acquireWakeLock();
    }

    public void pause() {
        this.updatePauseIcon(false);

        // pause regardless of resumed, by user or prepare stage.
        fileTransfer.pause();

        this.paused = true;
        releaseWakeLock();
    }

    private PowerManager.WakeLock wakeLock;

    /**
     * Creates the lock once and makes it non-reference-counted, so a single release frees it
     * however often acquire ran.
     */
    void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) AppContext.getApplicationContext()
                    .getSystemService
                            (Context.POWER_SERVICE);
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "kk_player_wakelock");
            } else {
                Log.e("VideoPlayer", "pm is null");
            }
            wakeLock.setReferenceCounted(false);
        }
        // The timeout is 10 * 60 * 1000 = 600000 ms, after which the system releases the lock even
        // if release is never called.
        if (!wakeLock.isHeld()) {
            // 最大持有10分钟
            wakeLock.acquire(10 * 60 * 1000L);
        }
    }

    /**
     * Drops the lock after releasing it, so the next acquire builds a new one.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Reads playId from the PlaybackManager singleton, so every controller returns the id of the
     * manager's current playback.
     */
    @Override
    public int getSessionId() {
        return PlaybackManager.getInstance().playId;
    }

    /**
     * The list is created on the first add. Adding an equal listener again has no effect, so each
     * event reaches it once.
     */
    public void addPlaybackListener(PlaybackListener playbackListener) {
        if (playbackListeners == null) {
            playbackListeners = new ArrayList<>();
        }
        if (!playbackListeners.contains(playbackListener)) {
            playbackListeners.add(playbackListener);
        }
    }

    public List<PlayStateCallback> callbacks;

    public void addCallback(PlayStateCallback playStateCallback) {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        if (!callbacks.contains(playStateCallback)) {
            callbacks.add(playStateCallback);
        }
    }

    /**
     * Returns early when the list is null or empty, since only addCallback creates it.
     */
    public void removeCallback(PlayStateCallback callback) {
        if (CollectionUtils.isEmpty(callbacks)) {
            return;
        }
        callbacks.remove(callback);
    }

    /**
     * No-op adapter in which only onStop can be overridden, because the other three methods are
     * final.
     */
    public static class DefaultCallback implements PlayStateCallback {

        @Override
        public final void onPauseStateChanged(boolean isUserPaused) {
        }

        @Override
        public final void onProgressChanged(int duration) {
        }

        @Override
        public void onStop() {

        }

        @Override
        public final void onStart() {

        }
    }

    /**
     * transferCallback invokes every method on the UI thread through ThreadUtils2.runOnUiThread.
     */
    public interface PlayStateCallback {
        void onStart();

        void onStop();

        void onPauseStateChanged(boolean isUserPaused);

        void onProgressChanged(int duration);
    }
}
