/*
 * Holds a user id that is either 32-bit or 64-bit, as marked by mIs64, and moves it between
 * SharedPreferences, JSON, strings and Parcels. Storage keeps the two widths apart: a 64-bit id is
 * written as a long under the key plus "_64uid", and a 32-bit id as an int under the plain key.
 * fromSP and fromJson prefer the 64-bit entry, fall back to the 32-bit one, and always return a
 * 64-bit wrapper, so a saved 32-bit id comes back with isUid64() true. The accessor for the wrong
 * width throws IllegalStateException.
 */
package sg.bigo.sdk.push;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.TraceLog;

public class UidWrapper implements Parcelable {
    public static final Parcelable.Creator<UidWrapper> CREATOR = new Parcelable.Creator<UidWrapper>() {
        public final UidWrapper createFromParcel(Parcel parcel) {
            AppMethodBeat.i(25319);
            UidWrapper wrapper = new UidWrapper(parcel);
            AppMethodBeat.o(25319);
            return wrapper;
        }

        public final UidWrapper[] newArray(int size) {
            return new UidWrapper[size];
        }
    };
    private static final String TAG = "bigo-push";
    private static final String SP_64_SUFFIX = "_64uid";
    /**
     * Only the field for the active width holds the id and the other stays 0; equals and hashCode
     * compare all three fields, so they depend on this.
     */
    private int mUid32;
    private long mUid64;
    private boolean mIs64;

    /**
     * A 64-bit wrapper with id 0, which isValid reports as invalid. fromString, fromSP and
     * fromJson return it for empty input.
     */
    public static UidWrapper newZeroUid() {
        AppMethodBeat.i(25320);
        UidWrapper uidWrapper = new UidWrapper(0L);
        AppMethodBeat.o(25320);
        return uidWrapper;
    }

    /**
     * Parses decimal text as a 64-bit id. Empty or null text gives the zero id; non-numeric or
     * out-of-range text such as "12a" gives the zero id after a log entry.
     */
    public static UidWrapper fromString(String s) {
        AppMethodBeat.i(25321);
        if (TextUtils.isEmpty(s)) {
            UidWrapper zeroUid32 = newZeroUid();
            AppMethodBeat.o(25321);
            return zeroUid32;
        }
        try {
            UidWrapper uidWrapper = new UidWrapper(Long.valueOf(s).longValue());
            AppMethodBeat.o(25321);
            return uidWrapper;
        } catch (NumberFormatException e) {
            TraceLog.e(TAG, "uid from string error s=" + s, e);
            UidWrapper zeroUid322 = newZeroUid();
            AppMethodBeat.o(25321);
            return zeroUid322;
        }
    }

    /**
     * Reads key plus "_64uid" as a long. The 32-bit value under the plain key is read when that
     * entry is missing or the read throws. That value is then wrapped as 64-bit.
     */
    public static UidWrapper fromSP(SharedPreferences sp, String key) {
        UidWrapper uidWrapper;
        AppMethodBeat.i(25322);
        // A null store or an empty key gives the zero id without reading storage.
        if (sp == null || TextUtils.isEmpty(key)) {
            uidWrapper = newZeroUid();
            AppMethodBeat.o(25322);
            return uidWrapper;
        }
        try {
            uidWrapper = new UidWrapper(sp.contains(key + SP_64_SUFFIX) ? sp.getLong(key + SP_64_SUFFIX, 0) : (long) sp.getInt(key, 0));
            AppMethodBeat.o(25322);
            return uidWrapper;
        } catch (Exception e) {
            TraceLog.e(TAG, "get uid from sp error. key=" + key, e);
            // Retries only the 32-bit entry; if this getInt also throws, the exception leaves the
            // method.
            uidWrapper = new UidWrapper((long) sp.getInt(key, 0));
            AppMethodBeat.o(25322);
            return uidWrapper;
        }
    }

    /**
     * Tries getLong on the key plus "_64uid" first. If that throws, it logs and tries getInt on
     * the plain key, and it returns the zero id when both fail. With {"uid": 7} and key "uid", the
     * first lookup fails and the result is a 64-bit wrapper holding 7.
     */
    public static UidWrapper fromJson(JSONObject json, String key) {
        AppMethodBeat.i(25323);
        if (json == null || TextUtils.isEmpty(key)) {
            UidWrapper zeroUid32 = newZeroUid();
            AppMethodBeat.o(25323);
            return zeroUid32;
        }
        try {
            UidWrapper uidWrapper = new UidWrapper(json.getLong(key + SP_64_SUFFIX));
            AppMethodBeat.o(25323);
            return uidWrapper;
        } catch (Exception e) {
            TraceLog.e(TAG, "get uid from json error. json=" + json + ", key=" + key, e);
            try {
                UidWrapper uidWrapper2 = new UidWrapper((long) json.getInt(key));
                AppMethodBeat.o(25323);
                return uidWrapper2;
            } catch (JSONException e2) {
                UidWrapper zeroUid322 = newZeroUid();
                AppMethodBeat.o(25323);
                return zeroUid322;
            }
        }
    }

    /**
     * mUid64 is set to 0 so that equals and hashCode see the same state for equal 32-bit ids.
     */
    public UidWrapper(int uid32) {
        this.mIs64 = false;
        this.mUid64 = 0;
        this.mUid32 = uid32;
    }

    public UidWrapper(long uid64) {
        this.mIs64 = true;
        this.mUid32 = 0;
        this.mUid64 = uid64;
    }

    /**
     * Reads the flag int, then uid32, then uid64, matching writeToParcel.
     */
    public UidWrapper(Parcel parcel) {
        AppMethodBeat.i(25324);
        this.mIs64 = parcel.readInt() == 1;
        this.mUid32 = parcel.readInt();
        this.mUid64 = parcel.readLong();
        AppMethodBeat.o(25324);
    }

    /**
     * An id of zero in the active width means no user; the other field is ignored.
     */
    public boolean isValid() {
        return this.mIs64 ? this.mUid64 != 0 : this.mUid32 != 0;
    }

    public boolean isUid64() {
        return this.mIs64;
    }

    /**
     * Throws instead of narrowing, so callers check isUid64() first.
     */
    public int uid32() {
        AppMethodBeat.i(25325);
        if (this.mIs64) {
            IllegalStateException illegalStateException = new IllegalStateException("Get uid 32 from 64 wrapper.");
            AppMethodBeat.o(25325);
            throw illegalStateException;
        }
        int i = this.mUid32;
        AppMethodBeat.o(25325);
        return i;
    }

    public long uid64() {
        AppMethodBeat.i(25326);
        if (!this.mIs64) {
            IllegalStateException illegalStateException = new IllegalStateException("Get uid 64 from 32 wrapper.");
            AppMethodBeat.o(25326);
            throw illegalStateException;
        }
        long j = this.mUid64;
        AppMethodBeat.o(25326);
        return j;
    }

    /**
     * A 64-bit id prints as a signed long. A 32-bit id is masked to unsigned, so an mUid32 of -1
     * gives "4294967295".
     */
    public String dbUidString() {
        String valueOf;
        AppMethodBeat.i(25327);
        if (this.mIs64) {
            valueOf = String.valueOf(this.mUid64);
            AppMethodBeat.o(25327);
            return valueOf;
        }
        valueOf = String.valueOf(4294967295L & ((long) this.mUid32));
        AppMethodBeat.o(25327);
        return valueOf;
    }

    /**
     * Writes only the entry for the active width and leaves the other width's entry untouched.
     * fromSP reads the "_64uid" entry whenever it exists, so that entry is what comes back if both
     * are present.
     */
    public void saveToSP(SharedPreferences sp, String key) {
        AppMethodBeat.i(25328);
        if (sp == null || TextUtils.isEmpty(key)) {
            AppMethodBeat.o(25328);
        } else if (this.mIs64) {
            sp.edit().putLong(key + SP_64_SUFFIX, this.mUid64).apply();
            AppMethodBeat.o(25328);
        } else {
            sp.edit().putInt(key, this.mUid32).apply();
            AppMethodBeat.o(25328);
        }
    }

    /**
     * Uses the same key layout as saveToSP, so fromJson reads back what this writes; a null object
     * or an empty key writes nothing.
     */
    public void toJson(JSONObject json, String key) throws JSONException {
        AppMethodBeat.i(25329);
        if (json == null || TextUtils.isEmpty(key)) {
            AppMethodBeat.o(25329);
        } else if (this.mIs64) {
            json.put(key + SP_64_SUFFIX, this.mUid64);
            AppMethodBeat.o(25329);
        } else {
            json.put(key, this.mUid32);
            AppMethodBeat.o(25329);
        }
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof UidWrapper)) {
            return false;
        }
        UidWrapper other = (UidWrapper) obj;
        if (this.mIs64 == other.mIs64 && this.mUid64 == other.mUid64 && this.mUid32 == other.mUid32) {
            return true;
        }
        return false;
    }

    /**
     * Mixes all three fields, as equals compares them, folding the high and low halves of the long
     * together.
     */
    public int hashCode() {
        int result = this.mIs64 ? 1 : 0;
        result = 31 * result + (int) (this.mUid64 ^ (this.mUid64 >>> 32));
        result = 31 * result + this.mUid32;
        return result;
    }

    /**
     * Same text as dbUidString.
     */
    public String toString() {
        String valueOf;
        AppMethodBeat.i(25330);
        if (this.mIs64) {
            valueOf = String.valueOf(this.mUid64);
            AppMethodBeat.o(25330);
            return valueOf;
        }
        valueOf = String.valueOf(4294967295L & ((long) this.mUid32));
        AppMethodBeat.o(25330);
        return valueOf;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the flag as 1 or 0, then uid32, then uid64, in the order the Parcel constructor reads
     * them.
     */
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(25331);
        dest.writeInt(this.mIs64 ? 1 : 0);
        dest.writeInt(this.mUid32);
        dest.writeLong(this.mUid64);
        AppMethodBeat.o(25331);
    }
}
