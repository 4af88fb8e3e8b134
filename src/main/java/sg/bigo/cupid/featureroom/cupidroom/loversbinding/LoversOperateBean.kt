package sg.bigo.cupid.featureroom.cupidroom.loversbinding

/**
 * The person card's lovers' buttons hand the room screen a couple to bind (operateType 1: the man and the woman on
 * the room's seats) or to part (2: the card's user and their lover); written from the card's click listeners.
 */
class LoversOperateBean {
    var bean: LoversInfo? = null
    var operateType: Int = 0
}

/** The card's user and their lover (0 none), and the users on the cupid room's man's and woman's seats (1 and 2). */
data class LoversInfo(val uid: Long, val loverUid: Long, val manUid: Long, val girlUid: Long) {
    /** Both seats are taken and the card's user is on one of them. */
    fun isManAndGirlHere(): Boolean = manUid != 0L && girlUid != 0L && (uid == manUid || uid == girlUid)
}
