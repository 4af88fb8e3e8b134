/*
 * Builds provider URIs from a scheme and authority, and reads numeric values from path segments,
 * giving 0 for anything missing, non-numeric or out of range.
 */
package sg.bigo.sdk.message.database.content;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import sg.bigo.log.TraceLog;

public final class UriUtils {
    public static Uri.Builder createBuilder(String scheme, String authority) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme);
        builder.authority(authority);
        return builder;
    }
    
    public static Uri.Builder createBuilder(String scheme, String authority, String data, int key) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme);
        builder.authority(authority);
        builder.appendPath(data);
        // The int key is written as unsigned, so -1 becomes "4294967295".
        builder.appendPath(String.valueOf(key & 0xFFFFFFFFL));
        return builder;
    }
    
    public static long getPathParameter(Uri uri, String param) {
        long result = 0;
        if (uri == null) {
            TraceLog.e("imsdk-db", "UriUtils#getPathParameter, error, uri is null.");
            return 0;
        }
        if (TextUtils.isEmpty(param)) {
            TraceLog.e("imsdk-db", "UriUtils#getPathParameter, error, key is null.");
            return 0;
        }
        
        List<String> segments = uri.getPathSegments();
        String data = null;
        
        // the uid is always the second path segment: chats/$uid/...
        if (param.equals("uid") && segments.size() >= 2) {
            data = segments.get(1);
        } else {
            // For other names, the value is the segment after the first segment equal to the name.
            // For chats/7/chat_id/42, "chat_id" gives "42". A name in the last position has
            // nothing after it and is skipped.
            int size = segments.size();
            for (int i = 0; i < size; i++) {
                if (param.equals(segments.get(i))) {
                    if (i + 1 < segments.size()) {
                        data = segments.get(i + 1);
                        break;
                    }
                }
            }
        }
        
        // A minus sign fails isDigitsOnly and gives 0. Digits too long for a long throw
        // NumberFormatException, which is caught, so the result stays 0.
        if (!TextUtils.isEmpty(data) && TextUtils.isDigitsOnly(data)) {
            try {
                result = Long.valueOf(data);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            new StringBuilder("UriUtils#getPathParameter, ").append(param).append("=").append(result).append(".");
            return result;
        }
        return 0;
    }
}
