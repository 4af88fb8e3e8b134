package sg.bigo.cupid.serviceroomapi.roommember

/** Told when the user is put out of the room: kicked by its owner, or its living ended. */
interface IRoomEventApi {
    fun onKickByOwner()

    fun onLivingFinish()
}
