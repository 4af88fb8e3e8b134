package sg.bigo.cupid.featurelikeelite.ui.detail.ad;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.proxy.ad.adsdk.Ad;
import com.proxy.ad.adsdk.AdError;
import com.proxy.ad.adsdk.AdListener;

import sg.bigo.cupid.featurelikeelite.R;
import sg.bigo.cupid.featurelikeelite.ui.detail.VideoDetailData;
import sg.bigo.cupid.featurelikeelite.ui.detail.VideoItemView;
import sg.bigo.cupid.featurelikeelite.ui.detail.VideoPageController;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.VideoDetailActivity;
import sg.bigo.cupid.featurelikeelite.ui.views.VerticalViewPager;
import sg.bigo.cupid.servicelikeeliteapi.LikeeLiteService;
import sg.bigo.cupid.servicelikeeliteapi.ad.IADBiz;
import sg.bigo.mobile.android.factory.ServiceLocator;

/**
 * The pager's controller of the ad pages (items of postType 101): each page shows its item's ad
 * through a {@link VideoAdViewHolder}. It also has the ads loaded: once the ad config's number of
 * items has passed since the last ad (or the start), an ad is loaded, and the loaded ad goes in
 * right after the item then on screen.
 */
public final class DetailPageHelper extends VideoPageController {
    /** The video detail's page id and ad type in the ad config ({@link IADBiz}). */
    private static final int PAGE_ID = 1;
    private static final int AD_TYPE = 5;

    private boolean adLoading;

    public DetailPageHelper(VideoDetailActivity activity) {
        super(activity);
    }

    @Override
    public int getPosition() {
        return 2;
    }

    /** The ads need the module set up (once a process), as the navigator does; the route comes without it. */
    @Override
    public void onCreate(Intent intent, Bundle savedInstanceState) {
        ServiceLocator.getInstance(LikeeLiteService.class).init();
    }

    @Override
    public VideoItemView getItemView(int position) {
        final VideoDetailData data = model.getItemAt(position);
        final View root = LayoutInflater.from(activity).inflate(R.layout.likeelite_item_video_ad, null, false);
        final VideoAdViewHolder holder = new VideoAdViewHolder(root, data.ad, data);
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

            @Override
            protected void markAttached() {
                super.markAttached();
                holder.onShowed(true);
            }

            @Override
            protected void markDetached() {
                super.markDetached();
                holder.onShowed(false);
            }
        };
    }

    @Override
    public void onPageSettled(int arg1) {
        IADBiz biz = ServiceLocator.getInstance(IADBiz.class);
        if (adLoading || !biz.isAdModuleEnable(PAGE_ID)) {
            return;
        }
        int interval = biz.getADIntervalByIndex(PAGE_ID, model.getAds().size());
        if (interval < 0 || model.currentIndex - model.getPendingIndex() < interval) {
            return;
        }
        adLoading = biz.loadAD(activity, PAGE_ID, AD_TYPE, new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                adLoading = false;
                if (activity.onBackCallback()) {
                    ad.destroy();
                    return;
                }
                // the pages after the current one move down one place, so the ad's page is made there
                VerticalViewPager pager = activity.findViewById(R.id.detail_slide);
                for (VerticalViewPager.ItemInfo info : pager.items) {
                    if (info.position > model.currentIndex) {
                        info.position++;
                    }
                }
                model.updatePendingIndex(model.insertItem(model.currentIndex, VideoDetailData.ad(ad)));
                model.removeOldestAd();
            }

            @Override
            public void onAdError(Ad ad, AdError error) {
                adLoading = false;
                model.updatePendingIndex(false);
            }

            @Override
            public void onAdImpression(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdClosed(Ad ad) {
            }
        });
    }

    @Override
    public void onResume() {
        VideoAdViewHolder.onResume();
    }

    @Override
    public void onPause() {
        VideoAdViewHolder.onPause();
    }
}
