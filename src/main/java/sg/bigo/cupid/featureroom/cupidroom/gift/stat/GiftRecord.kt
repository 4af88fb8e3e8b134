package sg.bigo.cupid.featureroom.cupidroom.gift.stat

/**
 * One gift animation played, as its play stat reports it ([GiftStatManager.reportGiftPlayStat]): the gift, its kind
 * (1 combo, 2 blast), the user's part in it ([GiftStatManager.getUserType]) and the animation file's kind.
 */
data class GiftRecord(val giftId: Int, val giftType: Int, val userType: Int, val fileType: Int)
