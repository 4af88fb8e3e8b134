package sg.bigo.cupid.servicecontactinfo.level

import sg.bigo.cupid.R
import sg.bigo.cupid.servicecontactinfoapi.level.ContactInfoLevelApi

/**
 * The level's look. The checkout gives no colour per level, so every level shows in the one level
 * colour and badge.
 */
class ContactInfoLevelImpl : ContactInfoLevelApi {

    override fun getLevelColor(level: Int): Int = R.color.contactinfo_level_color

    override fun getLevelBackground(level: Int): Int = R.drawable.contactinfo_level_bg
}
