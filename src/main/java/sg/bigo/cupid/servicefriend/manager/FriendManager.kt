package sg.bigo.cupid.servicefriend.manager

import kotlin.LazyThreadSafetyMode
import sg.bigo.cupid.servicefriend.BecomeFriendListener

class FriendManager private constructor() {
    companion object {
        val TAG = "LikeListCache"
        /**
         * One shared instance, created on first access under a lock.
         */
        val INSTANCE: FriendManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FriendManager() }
    }

    val listeners = mutableListOf<BecomeFriendListener>()

    fun addBecomeListener(listener: BecomeFriendListener) {
        listeners.add(listener)
    }

    fun notifyBecomeFriend(peerUid: Long, type: Int) {
        if (listeners.isNotEmpty()) {
            // The list is copied when the loop starts, so a listener added during dispatch is not
            // called this round.
            for(listener in listeners.toList()){
                listener.onBecomeFriend(peerUid)
            }
        }
    }

    fun removeBecomeFriendListener(listener: BecomeFriendListener) {
        listeners.remove(listener)
    }
}
