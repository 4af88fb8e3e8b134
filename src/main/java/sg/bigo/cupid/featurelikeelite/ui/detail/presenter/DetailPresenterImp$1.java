package sg.bigo.cupid.featurelikeelite.ui.detail.presenter;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.cupid.featurelikeelite.proto.VideoPost;
import sg.bigo.cupid.featurelikeelite.proto.a.PostListener;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.DetailVideoView;
import sg.bigo.log.Log;

/**
 * Callback for a fetch of posts by id. It fills the cache and updates the matching on-screen
 * views, using the position captured at request time.
 */
final class DetailPresenterImp$1 implements PostListener {

    final DetailPresenterImp presenter;

    final int position;

    DetailPresenterImp$1(
            DetailPresenterImp presenter,
            int position
    ) {
        super();
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public void onPostsLoaded(List<VideoPost> vps) {
        // Results that arrive after the activity finishes are dropped, so no views are touched.
        if (presenter.mActivity.finished || presenter.mActivity.isFinishing()) {
            Log.i("DetailPresenterImp", "getById return but activity finish");
            return;
        }
        if (vps == null || vps.size() <= 0) {
            if (vps == null)
                Log.w("DetailPresenterImp", "data is null");
            else
                Log.w("DetailPresenterImp", "no data");
            return;
        }
        // Posts already cached are skipped, so a repeated response does not redraw their views.
        List<VideoPost> notCachedPostList = new ArrayList<>(3);
        for (VideoPost vp : vps) {
            if (!presenter.mPostCache.containsKey(vp.post_id)) {
                notCachedPostList.add(vp);
            }
        }
        // add to cache and update UI
        for (VideoPost vp : notCachedPostList) {
            for (DetailVideoView v : presenter.mViewAdapter.getViews()) {
                if (vp.post_id == v.postId) {
                    // A post is cached only if a current view shows it. The first matching view
                    // wins, and unmatched posts are discarded.
                    presenter.mPostCache.put(vp.post_id, vp);
                    presenter.updateViewWithPost(position, v, vp);
                    break;
                }
            }
        }
    }

    @Override
    public void onResult(int resCode) {
        Log.e("DetailPresenterImp", "getById fail " + resCode);
    }
}
