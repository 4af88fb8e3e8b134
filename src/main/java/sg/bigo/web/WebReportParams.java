/*
 * Holds the values sent with every web report and provides small null-handling helpers for
 * building report maps.
 */
package sg.bigo.web;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;

public final class WebReportParams {

    public String appName;
    public String uid;
    public String sessionId;
    public String version;
    public String countryCode;
    public String referrer;
    public String source;
    public String mobileNetwork;
    public String position;
    /**
     * Supplies the session id and uid when each report is sent, not once at setup.
     */
    public UserInfoProvider userInfoProvider;

    /**
     * Each setter stores an empty string in place of null and returns this, so calls can be
     * chained.
     */
    public final WebReportParams setReferrer(String referrer) {
        AppMethodBeat.i(16579);
        this.referrer = orEmpty(referrer);
        AppMethodBeat.o(16579);
        return this;
    }

    public final WebReportParams setSource(String source) {
        AppMethodBeat.i(16580);
        this.source = orEmpty(source);
        AppMethodBeat.o(16580);
        return this;
    }

    public final WebReportParams setPosition(String position) {
        AppMethodBeat.i(16581);
        this.position = orEmpty(position);
        AppMethodBeat.o(16581);
        return this;
    }

    /**
     * Skips the entry when the value is null or the key is empty. An empty but non-null value is
     * still stored, so passing "" never drops an entry that has a valid key.
     */
    public static void putIfNotEmpty(HashMap<String, String> params, String key, String value) {
        AppMethodBeat.i(16582);
        if (value != null && !TextUtils.isEmpty(key)) {
            params.put(key, value);
        }
        AppMethodBeat.o(16582);
    }

    /**
     * Maps null to an empty string; any other value is returned unchanged.
     */
    public static String orEmpty(String value) {
        if (value == null) {
            value = "";
        }
        return value;
    }

    public interface UserInfoProvider {

        String getSessionId();

        String getUid();
    }
}
