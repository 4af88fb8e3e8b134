package sg.bigo.cupid.featurelikeelite.ui.views.refreshable;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class SimpleRefreshLayout$2 implements Runnable {
    final SimpleRefreshLayout this$0;

    public SimpleRefreshLayout$2(SimpleRefreshLayout this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(46629);
        SimpleRefreshLayout simpleRefreshLayout = this.this$0;
        // Resets the child, then clears loadingMore so onInterceptTouchEvent stops taking every
        // event.
        simpleRefreshLayout.resetPosition();
        simpleRefreshLayout.loadingMore = false;
        AppMethodBeat.o(46629);
    }
}
