/*
 * Adds a token and sequence id to a url as query parameters, choosing the right separator.
 */
package sg.bigo.cupid.featurewebpage;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class UrlTokenAppender {
    public static final String appendToken(String url, String token, int seqId) {
        AppMethodBeat.i(41399);
        // A null or empty url gives an empty string, and a null or empty token returns the url
        // unchanged.
        if (TextUtils.isEmpty(url)) {
            AppMethodBeat.o(41399);
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder(url);
        if (!TextUtils.isEmpty(token)) {
            String query = "token=%s&seqid=%d";
            Object[] args = new Object[2];
            args[0] = token;
            args[1] = Integer.valueOf(seqId);
            query = String.format(query, args);
            // Example: "a" becomes "a?token=t&seqid=5", and "a?x=1" becomes
            // "a?x=1&token=t&seqid=5". A url already ending in "?" gets no extra separator.
            int indexOf = url.indexOf("?");
            if (indexOf < 0) {
                stringBuilder.append("?");
            } else if (indexOf != url.length() - 1) {
                stringBuilder.append("&");
            }
            stringBuilder.append(query);
        }
        token = stringBuilder.toString();
        AppMethodBeat.o(41399);
        return token;
    }
}
