/*
 * Supplies the HTTP settings required by the log-upload HttpConfig contract from one shared
 * instance created by its public holder.
 */
package sg.bigo.cupid.monitor;

import com.tencent.matrix.trace.core.AppMethodBeat;

import okhttp3.OkHttpClient;

import sg.bigo.core.component2.ComponentRegistry;
import sg.bigo.cupid.HttpConst;
import sg.bigo.cupid.logupload.HttpConfig;
import sg.bigo.framework.http.HttpClientProvider;

/**
 * 网络配置信息提供类
 */

public final class NetworkConfigProvider implements HttpConfig {

    /**
     * Public holder: the static block creates the instance once, when the holder class is first
     * used.
     */
    public static final class SingletonHolder {
        public static NetworkConfigProvider instance;

        static {
            AppMethodBeat.i(48725);
            instance = new NetworkConfigProvider();
            AppMethodBeat.o(48725);
        }
    }

    private NetworkConfigProvider() {
    }

    @Override
    public final OkHttpClient getHttpClient() {
        AppMethodBeat.i(48726);
        // Nothing is cached here; every call asks the component registry for the
        // HttpClientProvider and returns its client.
        OkHttpClient httpClient = ComponentRegistry.get(HttpClientProvider.class).getClient();
        AppMethodBeat.o(48726);
        return httpClient;
    }

    @Override
    public final String getUploadUrl() {
        AppMethodBeat.i(48727);
        String userAgent = HttpConst.getUSER_AGENT();
        AppMethodBeat.o(48727);
        return userAgent;
    }

}
