/*
 * Base for the controllers that build and manage pager items for one kind of page, with empty
 * lifecycle, scroll and key hooks for subclasses to override. The pager sets model, viewCallback
 * and the ready callback in initPages, finds controllers by getPosition, and calls activateItem,
 * deactivateItem and releaseItem, which by default update or release the item itself.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import sg.bigo.cupid.featurelikeelite.ui.detail.data.VideoDetailList;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.VideoDetailActivity;

public abstract class VideoPageController {

    public VideoDetailList model;
    public VideoDetailActivity activity;
    public VideoDetailPager.ViewCallback viewCallback;
    public VideoPageController(VideoDetailActivity activity) {
        this.activity = activity;
    }

    public void setModel(VideoDetailList model) {
        this.model = model;
    }

    public void onInit() {}

    public void onCreate(Intent intent, Bundle savedInstanceState) {}

    public void initState(Bundle savedInstanceState) {}

    public void onInitViews() {}

    /**
     * The default returns null, so the pager then has no initialView.
     */
    public VideoItemView getView() {
        return null;
    }

    public abstract VideoItemView getItemView(int position);

    public abstract int getPosition();

    public void attachItem(VideoItemView video) {}

    public void onItemShown(VideoItemView video){}

    public boolean onKeyBack() {
        return false;
    }

    public boolean onKey(int keyCode, KeyEvent event) {
        return false;
    }

    public void onPageShow() {}

    /**
     * Receives the shift from onPageSelected: 1 forward, -1 back, larger for multi-page jumps.
     */
    public void onPageSlide(int type) {}

    public void onScrollStart() {
    }

    /**
     * Called with 1 after a backward step and 2 after a forward step.
     */
    public void onPageSettled(int arg1) {}

    public void onScrollEnd() {}

    public void onItemRemoved() {}

    public void onDetach() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    public void activateItem(VideoItemView video) {
        video.markAttached();
    }

    public void deactivateItem(VideoItemView video) {
        video.markDetached();
    }

    public void releaseItem(VideoItemView video) {
        video.onRelease();
    }

    public boolean pageChanged;

    /**
     * Set by the pager to its player-ready forwarder in initPages.
     */
    OnPlayerReadyListener page;

    public interface OnPlayerReadyListener {
        void onPlayerReady();
    }

    /**
     * Controllers with the same getPosition are equal, which lets addPage keep only one per
     * position.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof VideoPageController) {
            return this.getPosition() == ((VideoPageController) object).getPosition();
        }
        return super.equals(object);
    }
}
