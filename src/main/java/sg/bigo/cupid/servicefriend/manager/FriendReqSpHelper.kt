/*
 * Keeps a comma-separated list of unread friend-request uids under the key "FriendReqList" in one
 * shared key-value store. checkSharePreference creates that store lazily. Every method that
 * touches the store must call it first. removeInFriendReqUnRead reads the stored string and parses
 * it with getFriendReqList. It then drops the uid and writes the list back through
 * getFriendReqListStr.
 */
package sg.bigo.cupid.servicefriend.manager

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.text.TextUtils
import com.tencent.matrix.trace.core.AppMethodBeat
import com.tencent.mmkv.MMKVSharedPreferences
import sg.bigo.common.AppContext

class FriendReqSpHelper {
    companion object {
        /**
         * Null until checkSharePreference runs; after that, all companion methods share this one
         * instance.
         */
        var sSharedPreferences: SharedPreferences? = null
            init {
                AppMethodBeat.i(43941)
                AppMethodBeat.o(43941)
            }

        fun checkSharePreference() {
            AppMethodBeat.i(43848)
            if (sSharedPreferences == null) {
                val applicationContext = AppContext.getApplicationContext()
                // Below Lollipop the platform's private prefs file is used, otherwise an MMKV
                // store with the same ID; these are separate stores, so data written to one is not
                // visible in the other.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    sSharedPreferences = applicationContext.getSharedPreferences("cupid_friend_req_sp", Context.MODE_PRIVATE)
                } else {
                    sSharedPreferences = MMKVSharedPreferences.mmkvWithID("cupid_friend_req_sp")
                }
            }
            AppMethodBeat.o(43848)
        }

        fun removeInFriendReqUnRead(uid: Long) {
            AppMethodBeat.i(43849)
            checkSharePreference()
            val friendReqList = getFriendReqList(sSharedPreferences?.getString("FriendReqList", null))
            // remove(uid) deletes only the first match, so a uid stored twice keeps one copy.
            if (friendReqList.contains(uid)) {
                friendReqList.remove(uid)
            }
            // The list is written back even when the uid was absent. The early return inside this
            // block means the trailing exit call runs only when the store is null.
            sSharedPreferences?.apply {
                edit()?.let { it.putString("FriendReqList", getFriendReqListStr(friendReqList)) }?.let { it.apply() }
                AppMethodBeat.o(43849)
                return
            }
            AppMethodBeat.o(43849)
        }

        /**
         * Splits on commas, so "12,34" gives [12, 34], and null or "" gives an empty list. A blank
         * or non-numeric piece, as in "1,,2", makes toLong throw NumberFormatException.
         */
        fun getFriendReqList(string: String?): MutableList<Long> {
            AppMethodBeat.i(43850)
            val mutableListOf = ArrayList<Long>()
            if (!TextUtils.isEmpty(string)) {
                string?.split(",")?.toList()?.forEach {
                    mutableListOf.add(it.toLong())
                }
            }
            AppMethodBeat.o(43850)
            return mutableListOf
        }

        /**
         * Joins the list with commas and no trailing comma, so [12, 34] gives "12,34"; null or
         * empty input gives "".
         */
        fun getFriendReqListStr(uidsList: List<Long>?): String {
            AppMethodBeat.i(43851)
            var str = ""
            if (uidsList != null) {
                for (i in 0 until uidsList.size) {
                    str = if (i < uidsList.size - 1) {
                        "$str${uidsList[i]},"
                    } else {
                        "$str${uidsList[i]}"
                    }
                }
            }
            AppMethodBeat.o(43851)
            return str
        }
    }
}
