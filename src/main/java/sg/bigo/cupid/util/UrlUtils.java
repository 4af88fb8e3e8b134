package sg.bigo.cupid.util;

import android.text.TextUtils;

import java.net.URL;

import sg.bigo.log.Log;

/**
 * UrlUtils
 *
 */

public final class UrlUtils {

    /**
     * 网页链接是否含有 带有参数url
     *
     * @param url
     * @return
     */
    public static boolean hasQueryParam(String url) {
        // Null, malformed or unknown-protocol input returns false. Only a non-empty query counts,
        // so a bare trailing ? returns false.
        try {
            URL urlObject = new URL(url);

            if (!TextUtils.isEmpty(urlObject.getQuery())) {
                return true;
            }
        } catch (Exception e) {
            Log.w("UrlUtils","isHaveParamUrl: ", e);
            return false;
        }

        return false;
    }
}
