package sg.bigo.common.refresh;

/**
 * What a refresh layout tells its screen: a refresh (pull down) or a load of more (pull up) begins.
 * Both do nothing unless overridden.
 */
public abstract class SimpleRefreshListener {

    public void onRefresh() {
    }

    public void onLoadMore() {
    }
}
