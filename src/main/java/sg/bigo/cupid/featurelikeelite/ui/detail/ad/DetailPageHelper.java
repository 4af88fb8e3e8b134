package sg.bigo.cupid.featurelikeelite.ui.detail.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import sg.bigo.cupid.featurelikeelite.ui.detail.VideoDetailData;
import sg.bigo.cupid.featurelikeelite.ui.detail.VideoItemView;
import sg.bigo.cupid.featurelikeelite.ui.detail.VideoPageController;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.VideoDetailActivity;

/**
 * The pager's controller of the ad pages (items of postType 101): each page shows its item's ad
 * view.
 */
public final class DetailPageHelper extends VideoPageController {

    public DetailPageHelper(VideoDetailActivity activity) {
        super(activity);
    }

    @Override
    public int getPosition() {
        return 2;
    }

    @Override
    public VideoItemView getItemView(int position) {
        final VideoDetailData data = model.getItemAt(position);
        final FrameLayout root = new FrameLayout(activity);
        View adView = data == null || data.ad == null ? null : data.ad.adView();
        if (adView != null) {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            root.addView(adView);
        }
        return new VideoItemView() {
            @Override
            public int getPosition() {
                return 2;
            }

            @Override
            public View getView() {
                return root;
            }

            @Override
            public Object getData() {
                return data;
            }
        };
    }
}
