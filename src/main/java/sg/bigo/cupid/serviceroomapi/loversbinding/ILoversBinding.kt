package sg.bigo.cupid.serviceroomapi.loversbinding

/**
 * Couples ("lovers") of the room: binding two users, ending the sender's couple, and asking for a
 * user's lover. Each answer comes through its callback.
 */
interface ILoversBinding {
    fun bindLover(uid: Long, loverUid: Long, callback: BindLoversCallback)

    fun unbindLover(loverUid: Long, name: String?, callback: UnbindLoversCallback)

    fun getUserLover(uid: Long, callback: UserLoversCallback)
}
