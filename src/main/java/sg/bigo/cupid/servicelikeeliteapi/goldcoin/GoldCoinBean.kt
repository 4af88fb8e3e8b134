package sg.bigo.cupid.servicelikeeliteapi.goldcoin

/**
 * The user's gold coins: all earned so far, and earned today.
 */
data class GoldCoinBean(val totalGoldCoin: Long, val todayGoldCoin: Long)
