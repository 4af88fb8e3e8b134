/*
 * Listener told whether video playback is currently smooth or not.
 */
package sg.bigo.opensdk.api.callback;

public interface OnVideoPlaySmoothStatusListener {

	void onVideoPlaySmoothStatusUpdate(boolean isSmooth);
}
