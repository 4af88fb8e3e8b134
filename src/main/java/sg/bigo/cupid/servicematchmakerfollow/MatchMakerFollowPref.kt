package sg.bigo.cupid.servicematchmakerfollow

import android.content.Context
import sg.bigo.cupid.pref.AppPrefs
import sg.bigo.cupid.pref.BasePrefs

class MatchMakerFollowPref : BasePrefs() {
    companion object {
        /**
         * Key for storing timestamps of received push
         */
        private const val KEY_HANDLE_PUSH = "key_handle_push"
        const val TABLE_NAME = "matchmaker_follow_sp_"
        private const val TAG = "MatchMakerFollowPref"

        /**
         * Single shared instance. tableName() reads the uid on each call rather than holding it in
         * a field.
         */
        val instance = MatchMakerFollowPref()
    }

    override fun getMode(): Int {
        return Context.MODE_PRIVATE
    }

    override fun getLogTag(): String {
        return TAG
    }

    // One table per user
    override fun getTableName(): String {
        return TABLE_NAME + AppPrefs.getInstance().getUid()
    }

    // Type code 3 stores the value as a string
    var handlePushTimeStampMap: String
        get() = getValue(KEY_HANDLE_PUSH, "", 3) as String
        set(value) {
            // The whole timestamp map is held as one string value under a single key.
            putValueWithMode(KEY_HANDLE_PUSH, value, 3, 0, 0)
        }
}
