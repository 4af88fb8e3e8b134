/*
 * Forwards smooth-play status from the video SDK callback to a replaceable listener, which is read
 * under the instance lock and called outside it; updates arriving while no listener is set are
 * dropped.
 */
package sg.bigo.opensdk.api.impl;

import com.ralbevan.mobile.videosdk.YYVideoInterface;

import sg.bigo.opensdk.api.callback.OnVideoPlaySmoothStatusListener;

public class VideoPlaySmoothStatusListener implements YYVideoInterface.VideoPlaySmoothStatusCallback {

    private OnVideoPlaySmoothStatusListener mListener;

    public void setListener(OnVideoPlaySmoothStatusListener listener) {
        synchronized (VideoPlaySmoothStatusListener.this) {
            this.mListener = listener;
        }
    }

    @Override
    public void onVideoPlaySmoothStatusUpdate(boolean smooth) {
        OnVideoPlaySmoothStatusListener listener;
        synchronized (VideoPlaySmoothStatusListener.this) {
            listener = mListener;
        }
        if (null != listener) {
            listener.onVideoPlaySmoothStatusUpdate(smooth);
        }
    }
}
