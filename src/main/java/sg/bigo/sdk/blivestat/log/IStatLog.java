/*
 * Logging sink with one method per level, each taking a tag and a message, plus two shared tag
 * constants.
 */
package sg.bigo.sdk.blivestat.log;

public interface IStatLog {
    public static final String PB_TEST_TAG = "PB_STAT";
    public static final String TAG = "BLiveStatisSDK";

    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);
}
