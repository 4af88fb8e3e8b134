/*
 * Keeps a shared queue of VideoDetailViewHolder objects behind a lazily created singleton. It also
 * offers two view utilities: one pushes the video info layout down by the status bar height in
 * immersive mode, and one clears touch listeners and animations across a view tree.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.util.LinkedList;
import java.util.Queue;

import sg.bigo.cupid.featurelikeelite.AppResources;
import sg.bigo.cupid.featurelikeelite.utils.ImmersiveUtils;
import sg.bigo.common.AppContext;
import sg.bigo.common.ScreenUtils;

public class DetailViewHelper {
    public Queue<VideoDetailViewHolder> queue = new LinkedList<>();

    private static DetailViewHelper INSTANCE;

    private DetailViewHelper() {
    }

    public static DetailViewHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (DetailViewHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DetailViewHelper();
                }
            }
        }
        return INSTANCE;
    }

    public static void applyStatusBarPadding(View root, Context context) {
        // Leaves the view unchanged when immersive mode is off, when root is null, or when context
        // is not an Activity, because the status bar height is read from an Activity.
        if (!ImmersiveUtils.isImmersive(AppContext.getApplicationContext())) {
            return;
        }

        if (root == null) {
            return;
        }

        if (context instanceof Activity) {
            View infoLayout = root.findViewById(AppResources.Ids.video_info);
            final int statusBarHeight = ScreenUtils.getStatusBarHeight((Activity) context);
            if (infoLayout != null) {
                // Adds to the existing top padding instead of replacing it, so a second call
                // shifts the layout again; e.g. top 10 px with a 24 px bar becomes 34, then 58.
                infoLayout.setPadding(
                        infoLayout.getPaddingLeft(),
                        infoLayout.getPaddingTop() + statusBarHeight,
                        infoLayout.getPaddingRight(),
                        infoLayout.getPaddingBottom());
            }
        }
    }

    /**
     * Walks the tree depth-first. Only leaf views, which are not ViewGroups, lose their touch
     * listener and animation; the ViewGroups themselves keep theirs.
     */
    public void resetViews(ViewGroup parent) {
        int n = parent.getChildCount();
        for (int i = 0; i < n; i++) {
            View cc = parent.getChildAt(i);
            if (cc instanceof ViewGroup) {
                resetViews((ViewGroup) cc);
            } else {
                cc.setOnTouchListener(null);
                Animation anim = cc.getAnimation();
                if (anim != null) {
                    // Resetting returns the animation to its initial state before clearAnimation
                    // detaches it from the view.
                    anim.reset();
                }
                cc.clearAnimation();
            }
        }
    }

    public static Context getContext() {
        return null;
    }
}
