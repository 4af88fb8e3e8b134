/*
 * Holds the views of one video detail page: the player, the info overlay and two lazily inflated
 * stubs. bindCover picks the cover URL and scale type for the player. The bottom-cover and
 * swipe-hint stubs are passed to StubInflater.ensureInflated on access, and the returned holders
 * are kept in fields so later calls hand them back.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.utils;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.cache.FrescoBitmapLoader;
import sg.bigo.cupid.featurelikeelite.AppResources.Ids;
import sg.bigo.cupid.featurelikeelite.sdkvideoplayer.VideoPlayerView;
import sg.bigo.cupid.featurelikeelite.ui.detail.VideoDetailData;
import sg.bigo.cupid.featurelikeelite.ui.views.ViewStubHolder;

public final class VideoDetailViewHolder {
    public VideoPlayerView playerView;
    public VideoInfoHolder infoHolder;
    public ViewStubHolder hintHolder;
    private ViewStubHolder bottomCoverHolder;
    private ViewStubHolder swipeHintHolder;
    public View rootView;

    public VideoDetailViewHolder(View rootView) {
        AppMethodBeat.i(46239);
        this.rootView = rootView;
        this.playerView = (VideoPlayerView) rootView.findViewById(Ids.video_show);
        this.infoHolder = new VideoInfoHolder(rootView);
        AppMethodBeat.o(46239);
    }

    /**
     * Uses the full cover URL when it is already in the Fresco cache, when the caller sets
     * useCacheForGifCover, or when there is no resized URL; otherwise it uses the resized one.
     * Returns the URL that was applied.
     */
    public final String bindCover(VideoDetailData data, boolean useCacheForGifCover) {
        AppMethodBeat.i(46240);
        String coverUrl;

        if (FrescoBitmapLoader.isBitmapCached(data.coverUrl) || useCacheForGifCover || TextUtils.isEmpty(data.resizedCoverUrl)) {
            coverUrl = data.coverUrl;
        } else {
            coverUrl = data.resizedCoverUrl;
        }
        this.playerView.setThumbUrl(coverUrl);
        this.playerView.setCoverFadeDuration(300);
        // Covers wider than 3:4 are fitted, taller ones are cropped
        if (data.coverWidth * 4 > data.coverHeight * 3) {
            this.playerView.setScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        } else {
            this.playerView.setScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
        AppMethodBeat.o(46240);
        return coverUrl;
    }

    public final View getBottomCoverView() {
        AppMethodBeat.i(46241);
        // The current holder goes in and the returned one is stored back, so the next call passes
        // the same holder.
        this.bottomCoverHolder = StubInflater.ensureInflated(this.rootView, this.bottomCoverHolder, Ids.vsb_bottom_cover);
        View bottomCoverView = this.bottomCoverHolder.view;
        AppMethodBeat.o(46241);
        return bottomCoverView;
    }

    public final View getSwipeHintView() {
        AppMethodBeat.i(46242);
        this.swipeHintHolder = StubInflater.ensureInflated(this.rootView, this.swipeHintHolder, Ids.vs_swipe_hint);
        View swipeHintView = this.swipeHintHolder.view;
        AppMethodBeat.o(46242);
        return swipeHintView;
    }

    public final boolean isSwipeHintShown() {
        AppMethodBeat.i(46243);
        // False until getSwipeHintView has run at least once, because the holder field stays null
        // until then.
        boolean z = this.swipeHintHolder != null && this.swipeHintHolder.isInflated();
        AppMethodBeat.o(46243);
        return z;
    }
}
