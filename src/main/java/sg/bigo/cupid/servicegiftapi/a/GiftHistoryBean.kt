package sg.bigo.cupid.servicegiftapi.a

/**
 * One gift of the history: the other user, when (seconds), how many of which gift (its image and name), what they
 * cost in all and in which money, and the message that came with them.
 */
data class GiftHistoryBean(
    val uid: Long,
    val name: String,
    val avatar: String,
    val timestamp: Long,
    val giftConut: Int,
    val giftUrl: String,
    val giftName: String,
    val money: Int,
    val extraMsg: String,
    val moneyType: Short = 0
)
