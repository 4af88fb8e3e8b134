/*
 * Keeps one HTTP token in memory and, on first use, loads it from a key-value store named
 * "https_token". Below Lollipop that store is the platform SharedPreferences; otherwise it is
 * MMKV. The stored string is Base64 of encrypted JSON. getToken triggers the one-time load.
 * encodeToken builds the string that HttpTokenHelper writes back under the same "token" key.
 * HttpTokenHelper also assigns the token field directly after a fetch.
 */
package sg.bigo.cupid.servicenetwork.http.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.proto.config.NetworkDataCipher;
import sg.bigo.log.Log;

/**
 * 负责本地存储令牌.
 */
public final class HttpTokenCache {
    /**
     * Volatile so that the unlocked check in getToken sees the value set inside the synchronized
     * loadToken.
     */
    private volatile boolean loaded = false;
    volatile Token token = null;

    public static final class Token {
        String cookie;
        long expireAt;
        long uid;

        public Token(String cookies, long expires, long uids) {
            this.cookie = cookies;
            this.expireAt = expires;
            this.uid = uids;
        }

        @Override
        public final String toString() {
            AppMethodBeat.i(47490);
            String token = "cookie:" + this.cookie + ", expireAt:" + this.expireAt + ", uid:" + this.uid;
            AppMethodBeat.o(47490);
            return token;
        }
    }


    private synchronized void loadToken() {
        AppMethodBeat.i(47371);
        // Checked again under the lock, so racing first callers read the store only once. A failed
        // decode still marks the cache loaded, leaving token null.
        if (this.loaded) {
            AppMethodBeat.o(47371);
            return;
        }
        Context context = AppContext.getApplicationContext();
        SharedPreferences sp = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context.getSharedPreferences("https_token", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("https_token");
        Token stored = decodeToken(sp.getString("token", ""));
        // Fills the field only when it is still null. A token stored by a fetch that finished
        // before loading is therefore not replaced by the older persisted one.
        if (this.token == null) {
            this.token = stored;
        }
        this.loaded = true;
        new StringBuilder("load token:").append(this.token);
        AppMethodBeat.o(47371);
    }

    public final Token getToken() {
        AppMethodBeat.i(47372);
        if (!this.loaded) {
            loadToken();
        }
        Token savedCookie = this.token;
        AppMethodBeat.o(47372);
        return savedCookie;
    }

    /**
     * Returns "" if building or encrypting the JSON fails. decodeToken later treats that as no
     * token.
     */
    static String encodeToken(Token token) {
        AppMethodBeat.i(47373);
        JSONObject object = new JSONObject();
        byte[] data;
        try {
            object.put("cookie", token.cookie);
            object.put("expireAt", token.expireAt);
            object.put("uid", token.uid);
            AppContext.getApplicationContext();
            data = NetworkDataCipher.encrypt(object.toString().getBytes());
        } catch (Exception e) {
            Log.e("HttpTokenCache", "encode token fail:" + e);
            AppMethodBeat.o(47373);
            return "";
        }
        // Flag 0 is Base64.DEFAULT. decodeToken decodes with the same flag.
        String ret = new String(Base64.encode(data, 0));
        AppMethodBeat.o(47373);
        return ret;
    }

    private static Token decodeToken(String text) {
        AppMethodBeat.i(47374);
        // A missing key reads as "", so a never-saved token comes back as null.
        if (TextUtils.isEmpty(text)) {
            AppMethodBeat.o(47374);
            return null;
        }
        try {
            byte[] data = Base64.decode(text.getBytes(), 0);
            data = NetworkDataCipher.decrypt(AppContext.getApplicationContext(), data);
            JSONObject json = new JSONObject(new String(data));
            String cookie = json.optString("cookie");
            // optLong gives 0 for a missing key. A token without expireAt is therefore already
            // expired when HttpTokenHelper checks it.
            long expireAt = json.optLong("expireAt");
            long uid = json.optLong("uid");
            Token token = new Token(cookie, expireAt, uid);
            AppMethodBeat.o(47374);
            return token;
        } catch (Exception e) {
            Log.e("HttpTokenCache", "decode token error:" + e);
            AppMethodBeat.o(47374);
            return null;
        }
    }
}
