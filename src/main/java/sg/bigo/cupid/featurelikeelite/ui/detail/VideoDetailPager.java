/*
 * Drives a vertical video pager whose items come from VideoPageController objects, one picked per
 * item from its data. initPages wires the shared VideoDetailList and the controllers together;
 * initPager builds the adapter and the page listener. A selection change records previousView and
 * currentView and sets pageChanged, and the adapter's next finishUpdate deactivates the old item,
 * activates the new one and applies any pending removal. The model's load and remove callbacks
 * resize the adapter, and loadedData makes removed items drop their views. initPager reads
 * videoModel and pages, so both must be set first.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import sg.bigo.common.CollectionUtils;
import sg.bigo.common.ScreenUtils;
import sg.bigo.cupid.featurelikeelite.R;
import sg.bigo.cupid.featurelikeelite.proto.puller.VideoDataSource;
import sg.bigo.cupid.featurelikeelite.proto.puller.VideoPuller;
import sg.bigo.cupid.featurelikeelite.ui.detail.data.AdRemoveListener;
import sg.bigo.cupid.featurelikeelite.ui.detail.data.VideoDetailList;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.VideoDetailActivity;
import sg.bigo.cupid.featurelikeelite.ui.views.InterceptFrameLayout;
import sg.bigo.cupid.featurelikeelite.ui.views.VerticalViewPager;
import sg.bigo.cupid.featurelikeelite.utils.ImmersiveUtils;

public final class VideoDetailPager implements InterceptFrameLayout.GestureListener {
    VideoDetailActivity activity;
    /**
     * Empty default handed to every controller in initPages.
     */
    private ViewCallback viewCallback = new ViewCallback() {};
    public VerticalViewPager viewPager;
    private View backButton;

    /**
     * Starting page's view from its controller's getView; when instantiateItem builds that same
     * object while currentView is null, it becomes currentView and this field is cleared.
     */
    VideoItemView initialView;
    VideoItemView previousView;
    public VideoItemView currentView;
    public VideoDetailList videoModel;

    /**
     * Starts true so the first finishUpdate activates the first item; set again by each real
     * selection change and cleared in finishUpdate, so activation runs once per change.
     */
    boolean pageChanged = true;

    /**
     * List order matters: getPage picks index 0 or 1 from the item's postType, while findPage
     * matches on each controller's getPosition.
     */
    public List<VideoPageController> pages = new ArrayList<>(2);

    private VideoPageController.OnPlayerReadyListener playerReadyListener = null;
    /**
     * Given to every controller in initPages; forwards player-ready to playerReadyListener when
     * one is set.
     */
    private VideoPageController.OnPlayerReadyListener readyCallback = () -> this.notifyPlayerReady();

    public VideoPagerAdapter adapter;

    /**
     * Pager index of an item to remove on the next flagged finishUpdate; -1 means none.
     */
    int pendingRemoveIndex = -1;
    /**
     * Removed data objects; getItemPosition reports POSITION_NONE for each entry once, so the
     * pager destroys that item's view.
     */
    Set<Object> loadedData = new HashSet<>();

    public VideoDetailPager(VideoDetailActivity activity) {
        this.activity = activity;
    }

    private void notifyPlayerReady() {
        if (playerReadyListener != null) playerReadyListener.onPlayerReady();
    }

    public final class VideoPagerAdapter extends PagerAdapter {

        /**
         * Count reported by getCount, kept equal to the model's item count by initPager and the
         * data callbacks.
         */
        int position = 0;

        private VideoPagerAdapter() {}

        /**
         * Returns false without notifyDataSetChanged when the count is unchanged, for example
         * after a load that added no items.
         */
        public final boolean setCurrentPosition(int position){
                if (this.position == position) {
                    return false;
                }
                this.position = position;

                notifyDataSetChanged();
                return true;
        }

        @Override
        public final void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);

            // Runs after every adapter update but does its work only once per change flagged by
            // pageChanged.
            if (!pageChanged) {
                return;
            }
            new StringBuilder("finishUpdate, mPageChanged = ").append(pageChanged);

            // Cleared before the calls below, since removeCurrentVideo can reach
            // notifyDataSetChanged and so start another update.
            pageChanged = false;

            // Controllers are matched by the item's getPosition against the controller's
            // getPosition, not by the pager index.
            if (previousView != null) {
                VideoPageController page = findPage(previousView.getPosition());
                if (page != null) {
                    page.deactivateItem(previousView);
                }
            }

            if (currentView != null) {
                VideoPageController page = findPage(currentView.getPosition());
                if (page != null) {
                    page.activateItem(currentView);
                }
            }

            // Runs on every flagged update, even with nothing pending, so controllers get
            // onItemRemoved and the model can prefetch.
            removeCurrentVideo();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed and released only when a controller matches the item's
            // getPosition; otherwise it stays in the container.
            if (object instanceof VideoItemView) {
                VideoItemView itemView = (VideoItemView) object;
                int type = itemView.getPosition();
                VideoPageController page = findPage(type);
                if (page != null) {
                    container.removeView(itemView.getView());
                    page.releaseItem(itemView);
                }
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The controller is picked from the postType of the item at this index.
            VideoPageController page = getPage(position);
            VideoItemView view = page.getItemView(position);

            if (currentView == null && initialView == view) {
                currentView = view;
                initialView = null;
                pageChanged = true;
            }

            // The item at the pending-removal index is added as child 0, behind the other pages.
            if(pendingRemoveIndex == position){
                container.addView(view.getView(),0);
            }else {
                container.addView(view.getView());
            }
            return view;
        }

        @Override
        public final int getCount() {
            return position;
        }


        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return ((VideoItemView) object).getView() == view;
        }

        @Override
        public final int getItemPosition(Object object) {
            // Removing the data from loadedData makes POSITION_NONE a one-time answer; other items
            // get the superclass result.
            VideoItemView itemView = ((VideoItemView) object);
            Object data = itemView.getData();
            if (data != null && loadedData.contains(data)) {
                loadedData.remove(data);
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    /**
     * The jump to currentIndex happens before the page listener is set, so it never reaches
     * onPageSelected.
     */
    public final void initPager(Bundle savedInstanceState) {

        adapter = new VideoPagerAdapter();
        adapter.position = videoModel.getItemCount();

        viewPager.setAdapter(adapter);
        int start = videoModel.currentIndex;
        viewPager.setCurrentItem(start, false);

        viewPager.setOnPageChangeListener(new PageChangeListener() {

            @Override
            public final void onPageScrolled(int first, float v, int i2) {}

            @Override
            public final void onPageScrollStateChanged(int scrollState) {
            }

            // Scroll start and end are broadcast to every controller.
            @Override
            public final void onPageScrollStart() {
                for (VideoPageController page : pages) {
                    page.onScrollStart();
                }
            }

            @Override
            public final void onPageScrollEnd() {
                for (VideoPageController page : pages) {
                    page.onScrollEnd();
                }
            }

            @Override
            public final void onPageSelected(int position) {
                // Compares against the model's index, so reselecting the current index does
                // nothing.
                int oldPosition = videoModel.currentIndex;
                if (position == oldPosition) {
                    return;
                }

                // Shift is 1 forward and -1 back, e.g. 4 to 5 gives 1; a single step past either
                // end of the model becomes 0 and is ignored, while a jump of several pages keeps
                // its raw value.
                int type = position - oldPosition;
                if (type == 1) {
                    if (videoModel.currentIndex + 1 >= videoModel.getItemCount()) {
                        type = 0;
                    }
                }
                if (type == -1) {
                    if (videoModel.currentIndex - 1 < 0) {
                        type = 0;
                    }
                }
                if (type == 0) {
                    return;
                }

                videoModel.currentIndex = position;

                for (VideoPageController page : pages) {
                    page.onPageSlide(type);
                }

                // Tells the next finishUpdate to deactivate previousView and activate currentView.
                pageChanged = true;
                // A backward step settles controllers with 1 and a forward step with 2; larger
                // jumps settle nothing.
                if (type == -1) {
                    for (VideoPageController page : pages) {
                        page.onPageSettled(1);
                    }
                } else if (type == 1) {
                    for (VideoPageController page : pages) {
                        page.onPageSettled(2);
                    }
                }

                previousView = (VideoItemView) viewPager.getViewAt(oldPosition);
                currentView = (VideoItemView) viewPager.getViewAt(position);
                // A null previousView is skipped later, but a missing currentView throws with the
                // pager and model state in the message.
                if (currentView == null) {
                    throw new NullPointerException("mVideoPlayViewManager.getCurView() should not be null,activity is finish = " + activity.onBackCallback() + "," +
                            "shift = " + type + ",count = " + videoModel.getItemCount() + ",mSourceIndex = " + videoModel.currentIndex + ",ViewPager`s ChildCount = " + viewPager.getChildCount() +
                            " currPostId=" + videoModel.getCurrentPostId());
                }

                // The old item gets onItemShown and the new one attachItem, each from the
                // controller that matches its getPosition.
                if (previousView != null) {
                    VideoPageController page = findPage(previousView.getPosition());
                    if (page != null) {
                        page.onItemShown(previousView);
                    }
                }
                if (currentView != null) {
                    VideoPageController page = findPage(currentView.getPosition());
                    if (page != null) {
                        page.attachItem(currentView);
                    }
                }
            }
        });

        VideoPageController p = getPage(start);
        if (p != null) {
            initialView = p.getView();
        }
    }

    /**
     * Duplicates are judged by equals, which compares getPosition, so at most one controller per
     * position is kept.
     */
    public final void addPage(VideoPageController page) {
        if (pages.contains(page)) {
            return;
        }
        pages.add(page);
    }

    /**
     * Returns the first controller whose getPosition matches, or null.
     */
    public VideoPageController findPage(int position) {
        for (VideoPageController p : pages) {
            if (p.getPosition() == position) {
                return p;
            }
        }
        return null;
    }

    public final void initPages(Bundle savedInstanceState) {
        // Makes this pager the model's data and ad-removal listener before the controllers get the
        // model.
        videoModel.dataListener = pullCallback;
        videoModel.indexListener = removeListener;
        Intent intent = activity.getIntent();
        for (VideoPageController page : pages) {
            page.onCreate(intent, savedInstanceState);
            page.page = readyCallback;
            page.setModel(videoModel);
            page.viewCallback = viewCallback;
            // Each controller is given the intent, saved state, ready callback, model and view
            // callback, and initState comes last.
            page.initState(savedInstanceState);
        }
    }

    public final void initBackButton() {
        FrameLayout interceptFrame = activity.findViewById(R.id.intercept_frame);
        // The inflated stub leaves the layout, so a second call would find no R.id.vs_back view.
        backButton = ((ViewStub) interceptFrame.findViewById(R.id.vs_back)).inflate();
        backButton.setOnClickListener(this::onBackClick);

        // In immersive mode the top margin grows by the status bar height, e.g. 16px plus 72px
        // gives 88px, keeping the button below the bar.
        if (ImmersiveUtils.isImmersive(activity)) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) backButton.getLayoutParams();
            params.topMargin += statusBarHeight;
            backButton.setLayoutParams(params);
        }

        for (VideoPageController page : pages) {
            page.onInitViews();
        }
    }

    private void onBackClick(View view) {
        activity.finish();
    }

    public final void removeCurrentVideo() {
        // Every controller is told first, even when nothing is pending.
        for (VideoPageController page : pages) {
            page.onItemRemoved();
        }
        if (pendingRemoveIndex >= 0) {
            // The pending index becomes the current index, the item is removed from the model and
            // loadById is requested for its post id.
            videoModel.currentIndex = pendingRemoveIndex;
            // An index past the end of the list skips the removal but the pending index is still
            // cleared.
            if (!CollectionUtils.isEmpty(videoModel.items) && videoModel.items.size() > pendingRemoveIndex) {
                VideoDetailData data = videoModel.items.remove(pendingRemoveIndex);
                if (data != null) {
                    VideoDataSource puller = videoModel.puller;
                    long postId = data.postId;
                    puller.getDataSource().loadById(postId);
                    // drop the first cached entry of the same post from the puller as well
                    if (!CollectionUtils.isEmpty(puller.videos)) {
                        Iterator<VideoDetailData> iterator = puller.videos.iterator();
                        while (iterator.hasNext()) {
                            VideoDetailData item = iterator.next();
                            if (item != null && item.postId == postId) {
                                iterator.remove();
                                new StringBuilder("removeVideo find ").append(postId);
                                break;
                            }
                        }
                    }
                    // onVideoItemRemove adds the data to loadedData and shrinks the adapter, so
                    // the pager destroys that item's view.
                    if (videoModel.dataListener != null) {
                        videoModel.dataListener.onVideoItemRemove(data);
                    }
                }
            }
            pendingRemoveIndex = -1;
        }

        if (videoModel != null) {
            // Prefetch is asked for after every call, whether or not an item was removed.
            videoModel.prefetchIfNeeded();
        }
    }

    VideoPageController getPage(int position) {
        VideoDetailData data = videoModel.getItemAt(position);
        // postType 101 maps to pages.get(1); any other type or a missing item maps to
        // pages.get(0), so the list needs that order and two entries when such items appear.
        int controller = data != null && data.postType == 101 ? 1 : 0;
        return pages.get(controller);
    }

    @Override
    public final void onSwipeLeft() {
        if (currentView == null) {
            return;
        }

        findPage(currentView.getPosition());
    }

    @Override
    public final void onSwipeRight() {
        if (currentView == null) {
            return;
        }

        // A right swipe resumes the controller of the current item.
        VideoPageController page = findPage(currentView.getPosition());
        if (page != null) {
            page.onResume();
        }
    }

    private VideoPuller.OnVideoItemsChangeListener<VideoDetailData> pullCallback = new VideoPuller.OnVideoItemsChangeListener<VideoDetailData>() {
        @Override
        public final void onVideoItemLoad(boolean isPull, List<VideoDetailData> list) {
            // Ignored once the activity's onBackCallback returns true; otherwise the adapter count
            // follows the model.
            if (activity.onBackCallback()) {
                return;
            }
            if (adapter != null) {
                adapter.setCurrentPosition(videoModel.getItemCount());
            }
        }

        @Override
        public final void onVideoItemRemove(VideoDetailData data) {
            if (adapter != null) {
                loadedData.add(data);
                adapter.setCurrentPosition(videoModel.getItemCount());
            }
        }
    };

    private AdRemoveListener removeListener = new AdRemoveListener() {
        @Override
        public final void onAdRemove(int pos) {
            // Pager items after the removed index shift down one to keep their data, e.g. pos 2
            // turns positions 3, 4, 5 into 2, 3, 4.
            for (VerticalViewPager.ItemInfo info : viewPager.items) {
                if (info.position > pos) {
                    info.position--;
                }
            }
            // A current index past pos also moves back one, e.g. 5 becomes 4 when pos is 2, and
            // the pager is set to it.
            if (videoModel.currentIndex > pos) {
                videoModel.currentIndex--;
                viewPager.setCurrentItem(videoModel.currentIndex);
            }
        }
    };

    public interface ViewCallback {}
}
