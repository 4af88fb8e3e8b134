/*
 * Marks requests built here with a tag so they can be recognised later by identity.
 */
package sg.bigo.bigohttp;

import com.tencent.matrix.trace.core.AppMethodBeat;

import okhttp3.Request;

public class HttpUrlUtils {
    public static Request createTaggedUrl(String httpUrl) {
        AppMethodBeat.i(10131);
        // OkHttp stores the tag under Object.class, the key Request.tag() reads, so isTaggedUrl
        // sees it. A malformed URL makes url() throw IllegalArgumentException.
        Request request = new Request.Builder().url(httpUrl).tag(Object.class, HttpUrlUtils.class).build();
        AppMethodBeat.o(10131);
        return request;
    }

    public static boolean isTaggedUrl(Request request) {
        AppMethodBeat.i(10132);
        if (request.tag() == HttpUrlUtils.class) {
            AppMethodBeat.o(10132);
            return true;
        }
        AppMethodBeat.o(10132);
        return false;
    }
}
