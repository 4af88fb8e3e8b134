/*
 * Builds UserAuth records for QQ login from the Tencent SDK object, either from a login response
 * JSON, which is also written into the SDK session, or from the session the SDK already holds.
 * Both methods return null instead of throwing when the data cannot be read.
 */
package sg.bigo.cupid.servicelogin.helper;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Log;

public final class QqLoginHelper {
    public static UserAuth parseUserAuth(Tencent tencent, Object values) {
        AppMethodBeat.i(44614);
        // Any other type of values, including null, skips parsing and falls through to the null
        // return.
        if (values instanceof JSONObject) {
            JSONObject json = (JSONObject) values;
            try {
                // getString throws JSONException when a key is absent, so all three keys must be
                // present before the Tencent session is changed.
                String openId = json.getString("openid");
                String accessToken = json.getString("access_token");
                String expires = json.getString("expires_in");
                tencent.setOpenId(openId);
                // expires_in is passed on as a string; UserAuth keeps only openId and token.
                tencent.setAccessToken(accessToken, expires);
                UserAuth userAuth = new UserAuth();
                userAuth.openId = openId;
                userAuth.token = accessToken;
                AppMethodBeat.o(44614);
                return userAuth;
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("QQLoginHelper", "json exception e:" + e.getLocalizedMessage());
            }
        }
        AppMethodBeat.o(44614);
        return null;
    }

    public static UserAuth fromTencentSession(Tencent tencent) {
        AppMethodBeat.i(44615);
        try {
            UserAuth userAuth = new UserAuth();
            userAuth.openId = tencent.getOpenId();
            userAuth.token = tencent.getAccessToken();
            AppMethodBeat.o(44615);
            return userAuth;
        } catch (Exception e) {
            AppMethodBeat.o(44615);
            return null;
        }
    }
}
