package sg.bigo.kyiv;

public interface DebugBridge {

    /**
     * To listen opening flow
     */
    void onPagePrepared(String uri, String identify);
    /**
     * Called with the fresh identifier each time a page or dialog is opened.
     */
    void onPageOpened(String uri, String identify);

    /**
     * return this Flutter's debug info
     */
    String getDebugInfo();
}
