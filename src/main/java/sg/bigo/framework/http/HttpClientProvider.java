package sg.bigo.framework.http;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.EventListener;
import okhttp3.OkHttpClient;

public interface HttpClientProvider extends HttpRequester {

    /** Returns an active client implementation.*/
    OkHttpClient getClient();

    /** Enables or disables a feature. */
    void setFeatureEnabled(int feature, boolean enabled);

    /**
     * Updates the host port map.
     * @param add ports to add
     * @param remove ports to remove
     * @param updateMethod how existing entries are updated
     */
    void updatePortMap(Map<String, ArrayList<Integer>> add, Map<String, ArrayList<Integer>> remove, int updateMethod);

    OkHttpClient newCall(EventListener request);
}
