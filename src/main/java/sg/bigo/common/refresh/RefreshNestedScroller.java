/*
 * A nested-scrolling child that also reports whether refresh or load-more may start.
 */
package sg.bigo.common.refresh;

import androidx.core.view.NestedScrollingChild2;

public interface RefreshNestedScroller extends NestedScrollingChild2 {

    boolean canRefresh();

    boolean canLoadMore();
}
