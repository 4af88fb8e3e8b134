/*
 * Stores settings that belong to the signed-in user: avatar state, auth and user type,
 * profile-completion flags, the recommendation location and a per-uid phone-binding flag. They
 * live in a table whose name embeds the uid read from AppPrefs. A single instance is built lazily
 * and registers a change listener on the multi-process store when it is created. Every accessor
 * goes through putValue or getValue, so all values sit in the per-process store (preference mode
 * 0). That store's table name is recomputed from the current uid on each access.
 */
package sg.bigo.cupid.pref;

import android.content.SharedPreferences;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.AppContext;
import sg.bigo.common.ProcessUtils;
import sg.bigo.cupid.common.AppResources;

public final class UserPrefs extends BasePrefs {

    /**
     * Built on the first read of instance, and class-initialisation locking makes that happen
     * once.
     */
    static final class UserPrefHolder {

        static UserPrefs instance;

        static {
            AppMethodBeat.i(49075);
            instance = new UserPrefs();
            AppMethodBeat.o(49075);
        }
    }

    @Override
    public final String getTableName() {
        AppMethodBeat.i(49076);
        // Calls into AppPrefs, so first use here also creates the AppPrefs instance. A uid of
        // 12345 gives "user_status_12345", and an unset uid gives "user_status_0".
        String tableName = "user_status_" + AppPrefs.getInstance().getUid();
        AppMethodBeat.o(49076);
        return tableName;
    }

    private UserPrefs() {
        AppMethodBeat.i(49077);
        // The multi-process store is cached on this first call, so it stays bound to the uid
        // current at construction. Mode 0 reads and writes, by contrast, follow later uid changes.
        // A null from getMultiProcessPrefs, when there is no context or the name is empty, makes
        // this constructor throw.
        getMultiProcessPrefs().registerOnSharedPreferenceChangeListener(
            (sharedPreferences, key) ->
                logPrefChanged(sharedPreferences, key)
        );
        AppMethodBeat.o(49077);
    }

    private static void logPrefChanged(SharedPreferences sharedPreferences, String key) {
        AppMethodBeat.i(49106);
        new StringBuilder("onSharedPreferenceChanged() called with: sharedPreferences = [").append(sharedPreferences)
                .append("], key = [").append(key).append("]processName = [")
                .append(ProcessUtils.getProcessName()).append("]");
        AppMethodBeat.o(49106);
    }

    public static UserPrefs getInstance() {
        return UserPrefHolder.instance;
    }

    public final void setAvatarStatus(int status) {
        AppMethodBeat.i(49078);
        putValue("avatar_status", status, 0);
        AppMethodBeat.o(49078);
    }

    public final int getAvatarStatus() {
        AppMethodBeat.i(49079);
        // Returns -1 when nothing was saved for the current uid. avatar_remain_count and auth_type
        // use the same default.
        int avatarStatus = (Integer) getValue("avatar_status", -1, 0);
        AppMethodBeat.o(49079);
        return avatarStatus;
    }

    public final void setAvatarRemainCount(int count) {
        AppMethodBeat.i(49080);
        putValue("avatar_remain_count", count, 0);
        AppMethodBeat.o(49080);
    }

    public final int getAvatarRemainCount() {
        AppMethodBeat.i(49081);
        int avatarRemainCount = (Integer) getValue("avatar_remain_count", -1, 0);
        AppMethodBeat.o(49081);
        return avatarRemainCount;
    }

    public final void setLastUploadAvatar(String avatarUrl) {
        AppMethodBeat.i(49082);
        putValue("last_upload_avatar", avatarUrl, 3);
        AppMethodBeat.o(49082);
    }

    public final String getLastUploadAvatar() {
        AppMethodBeat.i(49083);
        // Falls back to an empty string when the key is absent.
        String lastUploadAvatar = (String) getValue("last_upload_avatar", "", 3);
        AppMethodBeat.o(49083);
        return lastUploadAvatar;
    }

    public final void setDefaultAvatar(boolean isDefaultAvatar) {
        AppMethodBeat.i(49084);
        putValue("is_default_avatar", isDefaultAvatar, 4);
        AppMethodBeat.o(49084);
    }

    public final boolean isDefaultAvatar() {
        AppMethodBeat.i(49085);
        boolean booleanValue = (Boolean) getValue("is_default_avatar", Boolean.FALSE, 4);
        AppMethodBeat.o(49085);
        return booleanValue;
    }

    public final void setAuthType(int authType) {
        AppMethodBeat.i(49086);
        putValue("auth_type", authType, 0);
        AppMethodBeat.o(49086);
    }

    public final int getAuthType() {
        AppMethodBeat.i(49087);
        int authType = (Integer) getValue("auth_type", -1, 0);
        AppMethodBeat.o(49087);
        return authType;
    }

    public final void setOneMorePersonalInfoFilled(boolean filledIn) {
        AppMethodBeat.i(49088);
        putValue("one_more_personal_information_fill_in", filledIn, 4);
        AppMethodBeat.o(49088);
    }

    public final boolean isOneMorePersonalInfoFilled() {
        AppMethodBeat.i(49089);
        boolean booleanValue =
            (Boolean) getValue("one_more_personal_information_fill_in", Boolean.FALSE, 4);
        AppMethodBeat.o(49089);
        return booleanValue;
    }

    public final void setOneMoreMarryInfoFilled(boolean filledIn) {
        AppMethodBeat.i(49090);
        putValue("one_more_marry_required_info_fill_in", filledIn, 4);
        AppMethodBeat.o(49090);
    }

    public final boolean isOneMoreMarryInfoFilled() {
        AppMethodBeat.i(49091);
        boolean booleanValue =
            (Boolean) getValue("one_more_marry_required_info_fill_in", Boolean.FALSE, 4);
        AppMethodBeat.o(49091);
        return booleanValue;
    }

    public final void setLastPhoneNum(long phoneNum) {
        AppMethodBeat.i(49092);
        // Stored as a long, so a long number is saved without narrowing.
        putValue("last_phone_num", phoneNum, 1);
        AppMethodBeat.o(49092);
    }

    public final long getLastPhoneNum() {
        AppMethodBeat.i(49093);
        // The default 0L here and the Integer 0 in getLikeeUid behave the same, because code 1
        // converts either default with longValue.
        long longValue = (Long) getValue("last_phone_num", 0L, 1);
        AppMethodBeat.o(49093);
        return longValue;
    }

    public final void setUserType(int type) {
        AppMethodBeat.i(49094);
        putValue("user_type", type, 0);
        AppMethodBeat.o(49094);
    }

    public final int getUserType() {
        AppMethodBeat.i(49095);
        // User type defaults to 0, while the other int fields in this class default to -1.
        int userType = (Integer) getValue("user_type", 0, 0);
        AppMethodBeat.o(49095);
        return userType;
    }

    public final void setLocationFilledIn(boolean filledIn) {
        AppMethodBeat.i(49096);
        putValue("is_location_fill_in", filledIn, 4);
        AppMethodBeat.o(49096);
    }

    public final boolean isLocationFilledIn() {
        AppMethodBeat.i(49097);
        boolean booleanValue = (Boolean) getValue("is_location_fill_in", Boolean.FALSE, 4);
        AppMethodBeat.o(49097);
        return booleanValue;
    }

    public final void setRecommendLocation(String location) {
        AppMethodBeat.i(49098);
        putValue("recommend_location", location, 3);
        AppMethodBeat.o(49098);
    }

    public final String getRecommendLocation() {
        AppMethodBeat.i(49099);
        // The default is loaded from resources on every call, before the store is read. It
        // therefore needs an application context even when a value has been saved.
        String recommendLocation = (String) getValue("recommend_location", AppContext.getApplicationContext().getString(AppResources.StringRes.common_wordwide), 3);
        AppMethodBeat.o(49099);
        return recommendLocation;
    }

    public final void setRecommendTipsShown(boolean isShown) {
        AppMethodBeat.i(49100);
        putValue("recommend_has_tips_shown", isShown, 4);
        AppMethodBeat.o(49100);
    }

    public final Boolean isRecommendTipsShown() {
        AppMethodBeat.i(49101);
        // Returned boxed, but the value comes from getBoolean or the Boolean.FALSE default, so it
        // is not null here.
        Boolean bool = (Boolean) getValue("recommend_has_tips_shown", Boolean.FALSE, 4);
        AppMethodBeat.o(49101);
        return bool;
    }

    public final void setBindPhone(long uid, boolean isBindPhone) {
        AppMethodBeat.i(49102);
        // The key embeds the given uid; for example, uid 42 gives "bind_phone_42". It is stored in
        // the table of the uid held by AppPrefs, which may differ from this argument.
        putValue("bind_phone_" + uid, isBindPhone, 4);
        AppMethodBeat.o(49102);
    }

    public final boolean isBindPhone(long uid) {
        AppMethodBeat.i(49103);
        boolean booleanValue =
            (Boolean) getValue("bind_phone_" + uid, Boolean.FALSE, 4);
        AppMethodBeat.o(49103);
        return booleanValue;
    }

    public final long getLikeeUid() {
        AppMethodBeat.i(49104);
        long longValue = (Long) getValue("likee_uid", 0, 1);
        AppMethodBeat.o(49104);
        return longValue;
    }

    public final void setLikeeUid(long uid) {
        AppMethodBeat.i(49105);
        // Long value, written to store 0, the same store the getter reads.
        putValue("likee_uid", uid, 1);
        AppMethodBeat.o(49105);
    }

    @Override
    public final int getMode() {
        // Used only as the platform file mode on the pre-Lollipop path.
        return 0;
    }

    @Override
    public final String getLogTag() {
        return "UserPref";
    }
}
