package sg.bigo.cupid.serviceroomapi.roommember

/** A member of the room as the member list holds them: uid, when they came in, and the roses they gave. */
class PullUserInfo {
    var uid: Long = 0L
    var enterTime: Long = 0L
    var contribution: Int = 0
}
