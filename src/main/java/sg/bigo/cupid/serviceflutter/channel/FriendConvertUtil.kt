/*
 * Turns a BuddyReq into a string-keyed HashMap for Flutter, holding its nine fields under matching
 * key names. A null input gives a null result. The AppMethodBeat calls with the same number
 * bracket both return paths.
 */
package sg.bigo.cupid.serviceflutter.channel

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.servicefriend.bean.BuddyReq

class FriendConvertUtil {
    companion object {
        fun convertBuddyReqToFlutter(buddy: BuddyReq?): HashMap<String, Any?>? {
            AppMethodBeat.i(41177)
            if (buddy != null) {
                val map = HashMap<String, Any?>()
                map["uid"] = buddy.uid
                map["name"] = buddy.name
                map["type"] = buddy.type
                map["avatar"] = buddy.avatar
                map["age"] = buddy.age
                map["sex"] = buddy.sex
                map["signature"] = buddy.signature
                map["time"] = buddy.time
                map["status"] = buddy.status

                AppMethodBeat.o(41177)
                return map
            }
            // A null BuddyReq returns null rather than an empty map, so callers must handle a
            // missing result.
            AppMethodBeat.o(41177)
            return null
        }
    }
}
