/*
 * Contract for one video item's player view: binding data, starting, pausing, restarting, stopping
 * and releasing playback, reporting its video id and position, and receiving player state
 * callbacks.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail;

import sg.bigo.core.mvp.view.MvpHost;
import sg.bigo.cupid.featurelikeelite.sdkvideoplayer.VideoPlayerController;

public interface VideoDetailView extends MvpHost, VideoPlayerController.PlayStateCallback {

    void bindData(int position, VideoDetailData data, boolean isFrontPage);

    void stopPlayback(int stopReason, long loadTime, int position);

    void restartPlayback();

    void pausePlayback();

    void onResume();

    void release();

    long getVideoId();

    int getPosition();

    void startPlay(int index);
}
