package sg.bigo.cupid.serviceroomapi.micinfo

/** Told when a user takes a mic seat of the room and when one leaves it. */
interface MicInfoListener {
    fun onUserJoinMic(micEntity: MicEntity)

    fun onUserLeaveMic(micEntity: MicEntity)
}
