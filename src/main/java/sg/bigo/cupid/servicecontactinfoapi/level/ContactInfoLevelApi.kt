package sg.bigo.cupid.servicecontactinfoapi.level

/**
 * How a user's level is shown: the colour of the level label (the room's chat board) and the
 * background of the level badge (the profile and the person card).
 */
interface ContactInfoLevelApi {

    /** The colour resource of the level label. */
    fun getLevelColor(level: Int): Int

    /** The drawable resource of the level badge. */
    fun getLevelBackground(level: Int): Int
}
