package sg.bigo.bigohttp;

import com.tencent.matrix.trace.core.AppMethodBeat;

import okhttp3.z;

public class HttpUrlUtils {
    /**
     * Tags the result with HttpUrlUtils.class under the key Object.class. isTaggedUrl relies on
     * this.
     */
    public static z createTaggedUrl(String httpUrl) {
        AppMethodBeat.i(10131);
        z request = new z.a_2().a(httpUrl).a(Object.class, HttpUrlUtils.class).d();
        AppMethodBeat.o(10131);
        return request;
    }

    /**
     * True only when c() returns HttpUrlUtils.class itself, compared by identity.
     */
    public static boolean isTaggedUrl(z request) {
        AppMethodBeat.i(10132);
        if (request.c() == HttpUrlUtils.class) {
            AppMethodBeat.o(10132);
            return true;
        }
        AppMethodBeat.o(10132);
        return false;
    }
}
