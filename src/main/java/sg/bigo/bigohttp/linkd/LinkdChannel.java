/*
 * Describes a linkd transport that sends an OkHttp Request, reports the Response through a
 * Callback, and exposes a strategy code for combining linkd with plain HTTP.
 */
package sg.bigo.bigohttp.linkd;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.bigohttp.Callback;

public interface LinkdChannel {
    /**
     * LinkdChannelInterceptor reads these codes from getStrategy().
     */
    public static final int DAUL = 5;
    public static final int HTTP_LINKD = 1;
    public static final int HTTP_ONLY = 3;
    public static final int LINKD_HTTP = 2;
    public static final int LINKD_ONLY = 4;
    public static final int UNKNOWN = 0;

    public @interface LinkdChannelStrategy {
    }

    @LinkdChannelStrategy
    int getStrategy();

    void proceed(Request request, Callback<Response> callback) throws IOException;
}
