/*
 * Asks for an auth token for a web URL on behalf of the current user, by handing the request to
 * WebAuthManager's requester.
 */
package sg.bigo.cupid.webpage.webtoken;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.log.Log;
import sg.bigo.web.auth.AuthTokenListener;
import sg.bigo.web.auth.WebAuthManager;

public final class AppAuthTokenHelper {

    /**
     * 接口拉取URL的token信息
     *
     * @param url          url
     * @param tokenListener a result listener
     */
    public static void getAuthToken(String url, AuthTokenListener tokenListener) {
        AppMethodBeat.i(49649);
        StringBuilder stringBuilder = new StringBuilder("getAuthToken, url=");
        stringBuilder.append(url);
        // The checks run in order, so a uid of 0 is reported even when the URL is also empty. In
        // either failing case the method only logs a warning and returns, without calling
        // tokenListener. Only the last branch passes the listener on, together with a new
        // AppAuthTokenImpl.
        long uid = ProtoConfig.getUid();
        if (uid == 0) {
            Log.w("AppAuthTokenHelper", "getAuthToken, uid = 0");
            AppMethodBeat.o(49649);
        } else if (TextUtils.isEmpty(url)) {
            Log.w("AppAuthTokenHelper", "getAuthToken, url null");
            AppMethodBeat.o(49649);
        } else {
            WebAuthManager.getInstance().requester.requestAuth(uid, url, new AppAuthTokenImpl(), tokenListener);
            AppMethodBeat.o(49649);
        }
    }
}
