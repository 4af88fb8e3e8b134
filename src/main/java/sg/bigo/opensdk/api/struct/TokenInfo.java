/*
 * Holds a token string with the start time and duration of its validity. It reports the expiry as
 * their sum and counts the token as valid only when all three are set.
 */
package sg.bigo.opensdk.api.struct;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class TokenInfo {
    public static final int MIN_TOKEN_EXPIRE_TIME = 30;
    private String mToken;
    private int mStartTs;
    private int mValidDur;

    public TokenInfo(String token, int startTs, int validDur) {
        mToken = token;
        mStartTs = startTs;
        mValidDur = validDur;
    }

    public String getToken() {
        return mToken;
    }

    public int getExpireTs() {
        // For example, a start of 1000 and a duration of 3600 give 4600, in whatever unit the
        // caller used for both.
        return mStartTs + mValidDur;
    }

    public int getValidDur() {
        return mValidDur;
    }

    public boolean isValid() {
        AppMethodBeat.i(28214);
        // TextUtils.isEmpty treats both null and an empty string as missing; a zero or negative
        // start or duration also fails.
        boolean result = mStartTs > 0 && mValidDur > 0 && !TextUtils.isEmpty(mToken);
        AppMethodBeat.o(28214);
        return result;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(28215);
        String string = "TokenInfo{" +
                "mToken='" + mToken + '\'' +
                ", mStartTs=" + mStartTs +
                ", mValidDur=" + mValidDur +
                '}';
        AppMethodBeat.o(28215);
        return string;
    }
}
