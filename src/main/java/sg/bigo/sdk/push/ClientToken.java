/*
 * Models a push token as a type, a value and an update time in seconds, and moves it between JSON,
 * a Parcel and local key-value storage. The two-argument constructor checks the copy stored in
 * TokenStore for the same type to decide whether the update time is kept or reset to now. Both
 * fromJson and save run checkTokenInvalid, so only tokens with a non-empty value, a positive time
 * and a type from CLIENT_TOKEN_TYPE are read back or written. getClientTokens collects the valid
 * stored token for each listed type.
 */
package sg.bigo.sdk.push;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.filter.StringFilter;
import sg.bigo.sdk.push.token.TokenInfo3;
import sg.bigo.sdk.push.token.multi.TokenStore;

public class ClientToken implements Parcelable {

    public static final Parcelable.Creator<ClientToken> CREATOR;
    private static final String EXTRA_TOKEN_TYPE = "tokenType";
    private static final String EXTRA_TOKEN_UPDATE_TIME = "tokenUpdateTime";
    private static final String EXTRA_TOKEN_VALUE = "tokenValue";
    /**
     * Types accepted by checkTokenInvalid and scanned by getClientTokens; a token of any other
     * type is never saved and never returned from storage.
     */
    private static final int[] CLIENT_TOKEN_TYPE = {1, 2, 3, 32, 31};

    static {
        AppMethodBeat.i(25229);
        // Rebuilds through the Parcel constructor, which reads the fields in the order
        // writeToParcel writes them.
        CREATOR = new Creator() {
            public final ClientToken createFromParcel(Parcel parcel) {
                AppMethodBeat.i(25217);
                ClientToken token = new ClientToken(parcel);
                AppMethodBeat.o(25217);
                return token;
            }

            public final ClientToken[] newArray(int i) {
                return new ClientToken[i];
            }
        };
        AppMethodBeat.o(25229);
    }

    private final int mTokenType;
    private final String mToken;
    /**
     * Seconds, not milliseconds; a value of 0 or less makes the token invalid.
     */
    private final long mUpdateTime;

    /**
     * Keeps the stored update time only when the stored token for this type has the same non-empty
     * value; otherwise it stamps the current time in seconds. A stored "abc" with time 1000 and a
     * new "abc" keep 1000, while a new "xyz" gets the current time. A null token becomes "", which
     * never equals a stored value.
     */
    public ClientToken(int tokenType, String token) {
        AppMethodBeat.i(25218);
        this.mTokenType = tokenType;
        if (token == null) {
            token = "";
        }
        this.mToken = token;
        // fromJson returns null for a missing, unparsable or invalid entry, so such an entry is
        // handled as if no token had been saved.
        ClientToken savedToken = fromJson(TokenStore.getSavedToken(tokenType));
        if (savedToken != null) {
            String savedToken2 = savedToken.mToken;
            if (TextUtils.isEmpty(savedToken2) || !TextUtils.equals(this.mToken, savedToken2)) {
                TraceLog.i("bigo-push", "token update, tokenType=" + tokenType + ", old=" + savedToken2 + ", new=" + this.mToken);
                this.mUpdateTime = System.currentTimeMillis() / 1000;
                AppMethodBeat.o(25218);
                return;
            }
            this.mUpdateTime = savedToken.mUpdateTime;
        } else {
            TraceLog.i("bigo-push", "token new, tokenType=" + tokenType);
            this.mUpdateTime = System.currentTimeMillis() / 1000;
        }
        AppMethodBeat.o(25218);
    }

    /**
     * Takes the values as given, with no null replacement, no store lookup and no validity check,
     * so fromJson validates after calling it.
     */
    public ClientToken(int tokenType, String token, long updateTime) {
        this.mTokenType = tokenType;
        this.mToken = token;
        this.mUpdateTime = updateTime;
    }

    /**
     * Reads int, String, long, which is the write order in writeToParcel.
     */
    public ClientToken(Parcel parcel) {
        AppMethodBeat.i(25219);
        this.mTokenType = parcel.readInt();
        this.mToken = parcel.readString();
        this.mUpdateTime = parcel.readLong();
        AppMethodBeat.o(25219);
    }

    public int tokenType() {
        return this.mTokenType;
    }

    public String token() {
        return this.mToken;
    }

    public long updateTime() {
        return this.mUpdateTime;
    }

    /**
     * Does nothing for an invalid token. Otherwise it writes the JSON form under "save_token_"
     * plus the type in the "bigosdk_push_v2" store, so type 2 goes to "save_token_2". The write
     * uses apply, so it finishes in the background.
     */
    public void save() {
        AppMethodBeat.i(25220);
        if (checkTokenInvalid()) {
            AppMethodBeat.o(25220);
            return;
        }
        String jsonText = toJsonString();
        if (!TextUtils.isEmpty(jsonText)) {
            String key = "save_token_" + this.mTokenType;
            Context context = PushUtils.getAppContext();
            // MMKV is used from API 21 on, plain SharedPreferences before
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context.getSharedPreferences("bigosdk_push_v2", Context.MODE_PRIVATE)
                    : MMKVSharedPreferences.mmkvWithID("bigosdk_push_v2")).edit().putString(key, jsonText).apply();
        }
        // Reached only by tokens that passed the validity check, even when toJsonString returned
        // null and nothing was written.
        Log.i("bigo-push", "save client token. token=" + this);
        AppMethodBeat.o(25220);
    }

    public String toString() {
        AppMethodBeat.i(25221);
        String str = "type:" + this.mTokenType + ", update:" + this.mUpdateTime + ", token:" + this.mToken;
        AppMethodBeat.o(25221);
        return str;
    }

    /**
     * Compares all three fields, so the same value with a different update time is not equal.
     */
    public boolean equals(Object obj) {
        AppMethodBeat.i(25222);
        if (obj instanceof ClientToken) {
            ClientToken that = (ClientToken) obj;
            if (this.mTokenType == that.mTokenType && TextUtils.equals(this.mToken, that.mToken) && this.mUpdateTime == that.mUpdateTime) {
                AppMethodBeat.o(25222);
                return true;
            }
        }
        AppMethodBeat.o(25222);
        return false;
    }

    /**
     * The keys match what fromJson reads, and the literal "tokenType" is the same string as
     * EXTRA_TOKEN_TYPE. A JSONException gives null, which save treats as nothing to write.
     */
    public String toJsonString() {
        AppMethodBeat.i(25223);
        try {
            JSONObject json = new JSONObject();
            json.put("tokenType", this.mTokenType);
            json.put(EXTRA_TOKEN_VALUE, this.mToken);
            json.put(EXTRA_TOKEN_UPDATE_TIME, this.mUpdateTime);
            String jsonString = json.toString();
            AppMethodBeat.o(25223);
            return jsonString;
        } catch (JSONException e) {
            TraceLog.e("bigo-push", "client token to json error. token=" + this);
            AppMethodBeat.o(25223);
            return null;
        }
    }

    /**
     * A token is invalid when its value is empty, its time is not positive, it has type 1 and
     * StringFilter rejects the value, or its type is not in CLIENT_TOKEN_TYPE. Type 31 with value
     * "t" and time 5 passes; type 4 with the same values fails at the list scan. Invalid tokens
     * are logged.
     */
    private boolean checkTokenInvalid() {
        AppMethodBeat.i(25224);
        boolean checkTokenInvalid = TextUtils.isEmpty(this.mToken) ||
                this.mUpdateTime <= 0 ||
                (this.mTokenType == 1 && !StringFilter.accept(this.mToken));
        if (!checkTokenInvalid) {
            boolean tokenTypeOK = false;
            int[] iArr = CLIENT_TOKEN_TYPE;
            int length = iArr.length;
            int i = 0;
            // Linear scan of CLIENT_TOKEN_TYPE, run only when the earlier checks passed.
            while (true) {
                if (i >= length) {
                    break;
                } else if (iArr[i] == this.mTokenType) {
                    tokenTypeOK = true;
                    break;
                } else {
                    i++;
                }
            }
            checkTokenInvalid = !tokenTypeOK;
        }
        if (checkTokenInvalid) {
            TraceLog.e("bigo-push", "token invalid =" + this);
        }
        AppMethodBeat.o(25224);
        return checkTokenInvalid;
    }

    /**
     * Returns null for an empty string, malformed JSON, any missing key (getLong, getInt and
     * getString throw JSONException), a non-positive update time, or a token that fails
     * checkTokenInvalid.
     */
    public static ClientToken fromJson(String json) {
        AppMethodBeat.i(25225);
        if (TextUtils.isEmpty(json)) {
            AppMethodBeat.o(25225);
            return null;
        }
        try {
            JSONObject configJson = new JSONObject(json);
            long updateTime = configJson.getLong(EXTRA_TOKEN_UPDATE_TIME);
            // A zero or negative time stops here before construction; checkTokenInvalid would
            // reject it as well.
            if (updateTime <= 0) {
                AppMethodBeat.o(25225);
                return null;
            }
            ClientToken ct = new ClientToken(configJson.getInt(EXTRA_TOKEN_TYPE), configJson.getString(EXTRA_TOKEN_VALUE), updateTime);
            if (ct.checkTokenInvalid()) {
                AppMethodBeat.o(25225);
                return null;
            }
            AppMethodBeat.o(25225);
            return ct;
        } catch (JSONException e) {
            TraceLog.e("bigo-push", "json to client token error. jsonString=" + json);
            AppMethodBeat.o(25225);
            return null;
        }
    }

    /**
     * Keys are the requested types, and a type with no valid stored token is left out, so the map
     * may be empty but is never null.
     */
    public static Map<Integer, ClientToken> getClientTokens() {
        AppMethodBeat.i(25226);
        Map<Integer, ClientToken> map = new HashMap();
        for (int type : CLIENT_TOKEN_TYPE) {
            ClientToken token = fromJson(TokenStore.getSavedToken(type));
            if (token != null) {
                map.put(Integer.valueOf(type), token);
            }
        }
        AppMethodBeat.o(25226);
        return map;
    }

    /**
     * Returns null, not an empty list, for a null or empty collection. Each type goes through
     * toBaseType and uptime becomes the update time; the results are not validated.
     */
    public static List<ClientToken> fromTokenAttrToClientToken(Collection<TokenInfo3> infos) {
        AppMethodBeat.i(25227);
        if (infos == null || infos.size() == 0) {
            AppMethodBeat.o(25227);
            return null;
        }
        List<ClientToken> tokens = new ArrayList(infos.size());
        for (TokenInfo3 ta : infos) {
            tokens.add(new ClientToken(TokenInfo3.toBaseType(ta.tokenType), ta.token, ta.uptime));
        }
        AppMethodBeat.o(25227);
        return tokens;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order must stay int, String, long to match the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(25228);
        dest.writeInt(this.mTokenType);
        dest.writeString(this.mToken);
        dest.writeLong(this.mUpdateTime);
        AppMethodBeat.o(25228);
    }
}
