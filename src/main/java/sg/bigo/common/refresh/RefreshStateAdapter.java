package sg.bigo.common.refresh;

/**
 * Implements both callbacks as no-ops, so subclasses override only the ones they need.
 */
public abstract class RefreshStateAdapter implements RefreshStateListener {

    @Override
    public void onRefreshStart() {
        //do nothing
    }

    @Override
    public void onRefreshEnd() {
        //do nothing
    }
}
