package sg.bigo.cupid.featureroom.cupidroom.activity

/** A gift's target picked in the room: the user and where the gift is sent from. */
data class SendGiftToUserBean(val uid: Long, val source: Int)
