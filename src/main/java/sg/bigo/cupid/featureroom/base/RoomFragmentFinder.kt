/*
 * Looks up a room fragment by container id from a context that either is a BaseRoomActivity or
 * wraps one directly.
 */
package sg.bigo.cupid.featureroom.base

import android.content.Context
import android.content.ContextWrapper
import sg.bigo.log.Log

val TAG: String = getRoomUILogTAG("RoomFragmentFinder")

/**
 * 房间内的Fragment查找
 *
 */
fun findRoomFragment(context: Context, id: Int): BaseRoomFragment? {
    try {
        var ctx = context
        // Only one wrapper layer is removed; deeper wrapping ends in null, and a fragment of
        // another type ends in a logged cast failure and null.
        if (ctx !is BaseRoomActivity && ctx is ContextWrapper) {
            ctx = ctx.baseContext
        }
        if (ctx is BaseRoomActivity) {
            return ctx.supportFragmentManager.findFragmentById(id) as BaseRoomFragment
        }
    } catch (t: Throwable) {
        Log.i(TAG, "find room fragment error", t)
    }
    return null
}
