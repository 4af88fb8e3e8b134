package sg.bigo.cupid.featurelikeelite.ui.views.refreshable;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class SimpleRefreshLayout$1 implements Runnable {
    final SimpleRefreshLayout this$0;

    public SimpleRefreshLayout$1(SimpleRefreshLayout this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(46628);
        // Ends a refresh: resets the child and clears refreshing so gestures work again.
        this.this$0.finishRefresh();
        AppMethodBeat.o(46628);
    }
}
