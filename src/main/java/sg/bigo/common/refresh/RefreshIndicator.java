/*
 * Defines what a refresh layout needs from a pull indicator: a top view for refresh and a bottom
 * view for load-more. Each is created, measured, laid out against an anchor view, moved by pulls,
 * animated, and switched between loading states. Pull mode and load-more type are plain ints.
 */
package sg.bigo.common.refresh;

import android.view.View;
import android.view.ViewGroup;

public interface RefreshIndicator {

    /**
     * In CircleRefreshIndicator the views exist only after these create calls, so the getters
     * return null before them.
     */
    void createTopView();

    void createBottomView(int loadMoreType);

    View getTopView();

    void measureTopView();

    void layoutTopView(ViewGroup parentView, View anchorView, int pullMode);

    void updateTopPull(int pullDistance, int pullMode);

    void animateTopToOffset(int from, int to, long duration, int pullMode, CommonSwipeRefreshLayout.AnimationEndAction animationEndAction);

    void setTopProgressState(int state);

    void animateTopBack(int currentTop, long duration, int pullMode);

    void runTopEndAction(int pullMode, CommonSwipeRefreshLayout.RefreshEndAction action);

    int getTopTargetOffset();

    View getBottomView();

    void measureBottomView();

    void layoutBottomView(ViewGroup parentView, View anchorView, int pullMode);

    void updateBottomPull(int pullDistance, int pullMode);

    void startBottomLoading(int loadMoreType);

    void setBottomProgressState(int state);

    int getBottomTargetOffset();

    void lockTopIndicator();

    void unlockTopIndicator();

    void showBottomIndicator();

    void hideBottomIndicator();
}
