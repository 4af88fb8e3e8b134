/*
 * Snapshot of the uid, brand, client version and per-type token strings from the last upload, with
 * conversion to and from a JSON string. When an UploadRequest is built, it reads the stored
 * snapshot through TokenStore. It then builds a fresh snapshot from its ClientToken map and
 * compares the two with equals to set changed. deserialize returns null on bad text instead of
 * throwing.
 */
package sg.bigo.sdk.push.token.multi;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.ClientToken;
import sg.bigo.sdk.push.UidWrapper;

/**
 * The tokens last uploaded for a uid, with the device's brand and client version. It is kept as
 * JSON in TokenStore so an unchanged set is not sent again.
 */
final class UploadTokens {
    final UidWrapper uid;
    final int brand;
    final int clientVersion;
    /**
     * A TreeMap keyed by token type, so iteration, toString and the JSON loop run in ascending
     * type order.
     */
    final Map<Integer, String> tokens = new TreeMap<>();

    UploadTokens(UidWrapper uid, int brand, int clientVersion) {
        this.uid = uid;
        this.brand = brand;
        this.clientVersion = clientVersion;
    }

    static final class BrandType {
        static final int OTHER = 0;
        static final int HUAWEI = 1;
        static final int XIAOMI = 2;
        static final int OPPO = 3;
        static final int VIVO = 4;

        /**
         * Matches lowercase substrings in a fixed order and returns the first hit; "HONOR" becomes
         * "honor" and maps to HUAWEI, while null and unknown names map to OTHER.
         */
        static int getBrandValue(String manufacturer) {
            if (manufacturer == null) {
                return OTHER;
            }
            String name = manufacturer.toLowerCase();
            if (name.contains("huawei") || name.contains("honor")) {
                return HUAWEI;
            } else if (name.contains("xiaomi") || name.contains("redmi")) {
                return XIAOMI;
            } else if (name.contains("oppo")) {
                return OPPO;
            } else if (name.contains("vivo")) {
                return VIVO;
            }
            return OTHER;
        }
    }

    /**
     * The tokens to send now; changed is false when they equal the last upload for the same uid.
     */
    static final class UploadRequest {
        final UidWrapper uid;
        final int brand;
        final int deviceInfo;
        /**
         * Values may be null; toUploadTokens skips such entries, so a type mapped to null counts
         * as having no token.
         */
        final Map<Integer, ClientToken> tokens;
        final UidWrapper uploadedUid;
        final boolean changed;

        UploadRequest(UidWrapper uid, int brand, int deviceInfo, Map<Integer, ClientToken> tokens) {
            this.uid = uid;
            this.brand = brand;
            this.deviceInfo = deviceInfo;
            this.tokens = tokens;
            // The stored snapshot is read only here, so later changes to TokenStore do not update
            // changed or uploadedUid.
            UploadTokens last = deserialize(TokenStore.getUploadTokens());
            this.uploadedUid = last == null ? null : last.uid;
            // changed is true when nothing was stored or the text could not be parsed, as
            // deserialize returns null for both; toUploadTokens must run after the fields above
            // are set.
            this.changed = last == null || !last.equals(toUploadTokens());
        }

        UploadTokens toUploadTokens() {
            // deviceInfo fills the clientVersion slot, so it is what equals compares against the
            // stored client_version.
            UploadTokens result = new UploadTokens(uid, brand, deviceInfo);
            for (Map.Entry<Integer, ClientToken> entry : tokens.entrySet()) {
                if (entry.getValue() != null) {
                    result.tokens.put(entry.getKey(), entry.getValue().token());
                }
            }
            return result;
        }
    }

    String getToken(int type) {
        return tokens.get(type);
    }

    String serialize() {
        try {
            JSONObject json = new JSONObject();
            uid.toJson(json, "uid");
            json.put("brand", brand);
            json.put("client_version", clientVersion);
            JSONObject tokenJson = new JSONObject();
            for (Map.Entry<Integer, String> entry : tokens.entrySet()) {
                // Keys become decimal strings because JSON object keys are strings; deserialize
                // turns them back with Integer.parseInt.
                tokenJson.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            json.put("tokens", tokenJson);
            return json.toString();
        } catch (JSONException e) {
            TraceLog.e("bigo-push", "serialize upload tokens error", e);
            return null;
        }
    }

    /**
     * Null for empty or malformed input.
     */
    static UploadTokens deserialize(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            // A missing brand or client_version defaults to 0 through optInt, and a missing tokens
            // object leaves the map empty.
            UploadTokens result = new UploadTokens(UidWrapper.fromJson(json, "uid"), json.optInt("brand"), json.optInt("client_version"));
            JSONObject tokenJson = json.optJSONObject("tokens");
            if (tokenJson != null) {
                for (Iterator<String> it = tokenJson.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // A key that is not a decimal integer throws NumberFormatException, which the
                    // catch below turns into null.
                    result.tokens.put(Integer.parseInt(key), tokenJson.getString(key));
                }
            }
            return result;
        } catch (JSONException | NumberFormatException e) {
            TraceLog.e("bigo-push", "deserialize upload tokens error", e);
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UploadTokens)) {
            return false;
        }
        UploadTokens other = (UploadTokens) obj;
        return brand == other.brand && clientVersion == other.clientVersion && tokens.equals(other.tokens)
                && (uid == null ? other.uid == null : uid.equals(other.uid));
    }

    @Override
    public int hashCode() {
        // Uses only tokens, which equals also compares, so equal objects share a hash.
        return tokens.hashCode();
    }

    @Override
    public String toString() {
        return "UploadTokens{uid=" + uid + ", brand=" + brand + ", clientVersion=" + clientVersion + ", tokens=" + tokens + "}";
    }
}
