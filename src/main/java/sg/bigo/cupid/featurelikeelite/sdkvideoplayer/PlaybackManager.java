package sg.bigo.cupid.featurelikeelite.sdkvideoplayer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.TextureView;

import com.lorlator.mobile.localplayer.LocalPlayerSession;

import java.io.File;

import sg.bigo.cupid.featurelikeelite.stat.SessionState;
import sg.bigo.cupid.featurelikeelite.stat.download.PlayerStatHelper;
import sg.bigo.log.Log;

/**
 * The one playback of the process on the local player (MediaSdkPlayer): a video url is prepared,
 * shown on the bound view, started, paused, resumed and stopped; what happens goes to the
 * PlayerListener of the controller that prepared it.
 */
public final class PlaybackManager implements MediaSdkPlayer.PlayerListener {
    private static final String TAG = "PlaybackManager";
    private static PlaybackManager instance;

    /** 0 idle, 1 prepared, 2 playing, 3 stopped before the end of the url. */
    public int state;
    public int playId = -1;
    public String url;
    public boolean playWhenReady;
    public int lastPosition;
    public final SessionState playInfo = new SessionState();
    public final MediaSdkPlayer player;
    /** The player's figures of the prepared url's play once it ended; null before. */
    public LocalPlayerSession.PlayerStats lastStats;
    private PlayerListener listener;

    public interface PlayerListener {
        void onProgress(int percent);

        void onPrepared();

        void onError(int errorCode);

        void onPlayStart();

        void onPlayError();

        void onStopped(boolean isDone);

        void onBuffering();

        void onPaused(boolean isUserPaused);

        void onPlayProgress(int position, int duration);
    }

    /** Tells the listener that a url already at hand started. */
    public static final class LocalStartRunnable implements Runnable {
        private final PlaybackManager manager;

        public LocalStartRunnable(PlaybackManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            if (manager.listener != null) {
                manager.listener.onPlayStart();
            }
        }
    }

    private PlaybackManager() {
        player = MediaSdkPlayer.getInstance();
        player.listener = this;
    }

    public static synchronized PlaybackManager getInstance() {
        if (instance == null) {
            instance = new PlaybackManager();
        }
        return instance;
    }

    /**
     * Prepares url unless it is the one prepared already; a preload (listener null) keeps the
     * listener of the current playback.
     */
    public void prepare(String url, PlayerListener listener, boolean preload) {
        if (!preload || listener != null) {
            this.listener = listener;
        }
        if (TextUtils.isEmpty(url) || (url.equals(this.url) && state != 0)) {
            return;
        }
        if (player.localPlayer == null) {
            Log.e(TAG, "prepare without a player: " + url);
            if (this.listener != null) {
                this.listener.onError(1);
            }
            return;
        }
        this.url = url;
        lastStats = null;
        playWhenReady = false;
        lastPosition = 0;
        playId = player.prepare(url, "");
        state = playId > 0 ? 1 : 0;
        PlayerStatHelper.getInstance().applyConfig(playId, url);
        if (playId <= 0 && this.listener != null) {
            this.listener.onError(playId);
        }
    }

    public void attachView(TextureView view) {
        player.setShowView(view);
    }

    /** The url is a file on this device. */
    public boolean isLocalReady() {
        return state != 0 && url != null && new File(url).exists();
    }

    /** Plays the prepared url while it arrives. */
    public void startStreaming() {
        if (state == 3) {
            // stopped: the url is prepared anew and plays from its start
            boolean play = playWhenReady;
            state = 0;
            prepare(url, listener, false);
            playWhenReady = play;
        }
        if (state == 0 || !playWhenReady) {
            return;
        }
        player.start();
        if (player.playId > 0) {
            playInfo.state = 2;
            state = 2;
            new LocalStartRunnable(this).run();
        } else if (listener != null) {
            listener.onPlayError();
        }
    }

    public void startDownload() {
        playWhenReady = true;
        startStreaming();
    }

    public void pause() {
        if (state == 2 && player.localPlayer != null) {
            player.localPlayer.proxy.nativePause();
            if (listener != null) {
                listener.onPaused(true);
            }
        }
    }

    public void resume() {
        if (state == 2 && player.localPlayer != null) {
            player.localPlayer.proxy.nativeResume();
            if (listener != null) {
                listener.onPaused(false);
            }
        } else if (state == 1 || state == 3) {
            startDownload();
        }
    }

    public void stop() {
        if (state == 0) {
            return;
        }
        lastPosition = getProgress();
        if (player.localPlayer != null) {
            player.localPlayer.proxy.nativeStop();
        }
        state = 3;
        playWhenReady = false;
    }

    public int getProgress() {
        return state == 0 || player.localPlayer == null ? 0 : player.localPlayer.proxy.nativeGetProgress();
    }

    /**
     * A new detail page plays its own url: whatever else plays stops, and a page rebuilt from its
     * saved state starts from the url again.
     */
    public void stopForNewPlay(Bundle savedInstanceState, String newUrl) {
        if (url != null && (savedInstanceState != null || !url.equals(newUrl))) {
            stop();
            state = 0;
            url = null;
        }
    }

    @Override
    public void onPlayEvent(int id) {
    }

    @Override
    public void onPlayProgress(int id, int stat, int data) {
        if (id == playId && stat == 0 && listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onStatistics(int id, LocalPlayerSession.PlayerStats stats) {
        if (id == playId) {
            lastStats = stats;
        }
        if (id == playId && listener != null) {
            listener.onStopped(stats.progress >= 100);
        }
    }

    @Override
    public void onPlayStatusChanged(int id, int stat, int data) {
    }
}
