package sg.bigo.common.refresh;

/**
 * Callbacks for a refresh starting and ending; implementers must handle both.
 */
public interface RefreshStateListener {

    void onRefreshStart();

    void onRefreshEnd();
}
