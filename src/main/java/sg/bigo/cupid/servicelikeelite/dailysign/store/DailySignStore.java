/*
 * Keeps the daily sign-in state in the private preference table "daily_sign" through BasePrefs,
 * with one eagerly built instance shared by all callers; the setters write fixed keys and get
 * reads any key back.
 */
package sg.bigo.cupid.servicelikeelite.dailysign.store;

import android.content.Context;

import sg.bigo.cupid.pref.BasePrefs;

/** The kept daily sign-in state: signed today, the day last checked, when the video page last showed the tip. */
public final class DailySignStore extends BasePrefs {
    private static final DailySignStore INSTANCE = new DailySignStore();

    public static DailySignStore instance() {
        return INSTANCE;
    }

    @Override
    public String getTableName() {
        return "daily_sign";
    }

    @Override
    public int getMode() {
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getLogTag() {
        return "DailySignStore";
    }

    /**
     * Passes key, default and type code to getValue as given; the setters here write the signed
     * flag with code 4 and both times with code 1.
     */
    public <T> Object get(String key, T defaultValue, int type) {
        return getValue(key, defaultValue, type);
    }

    public void setHasDailySign(boolean signed) {
        putValue("key_last_pull_daily_status", signed, 4);
    }

    public void setLastCheckTime(long time) {
        putValue("key_last_pull_daily_status_time", time, 1);
    }

    public void setVideoPageTipTime(long time) {
        putValue("key_last_show_video_page_tip", time, 1);
    }
}
