package sg.bigo.cupid.servicematchmakerfollow

import android.content.Context
import sg.bigo.cupid.sp.AppPref
import sg.bigo.cupid.sp.BasePref

class MatchMakerFollowPref : BasePref() {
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

    override fun mode(): Int {
        return Context.MODE_PRIVATE
    }

    override fun tag(): String {
        return TAG
    }

    // One table per user
    override fun tableName(): String {
        return TABLE_NAME + AppPref.instance().getUid()
    }

    // Type code 3 stores the value as a string
    var handlePushTimeStampMap: String
        get() = getPrefValue(KEY_HANDLE_PUSH, "", 3) as String
        set(value) {
            // The whole timestamp map is held as one string value under a single key.
            putPrefValue(KEY_HANDLE_PUSH, value, 3, 0, 0)
        }
}
