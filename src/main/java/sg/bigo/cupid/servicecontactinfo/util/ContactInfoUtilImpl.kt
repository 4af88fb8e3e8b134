/*
 * Maps a user level to the drawable and colour resource ids for its badge, in bands of ten: 1–10
 * is band 0, 11–20 band 1, and so on up to 61–70 band 6, with a shorter 71–75 band 7. Both methods
 * use the same bands, so a change to one needs the same change in the other.
 */
package sg.bigo.cupid.servicecontactinfo.util

import sg.bigo.cupid.servicecontactinfo.R
import sg.bigo.cupid.servicecontactinfoapi.utils.ContactInfoUtilApi

class ContactInfoUtilImpl:ContactInfoUtilApi {

    override fun getUserLevelBgId(level:Int):Int{
        return when {
            // This is the same range as 1..10. For example, level 15 misses here and lands in the
            // next branch, which gives the band 1 background.
            level > 0 && level <= 10 -> {
                R.drawable.contactinfo_level_0_bg
            }
            level in 11..20 -> {
                R.drawable.contactinfo_level_1_bg
            }
            level in 21..30 -> {
                R.drawable.contactinfo_level_2_bg
            }
            level in 31..40 -> {
                R.drawable.contactinfo_level_3_bg
            }
            level in 41..50 -> {
                R.drawable.contactinfo_level_4_bg
            }
            level in 51..60 -> {
                R.drawable.contactinfo_level_5_bg
            }
            level in 61..70 -> {
                R.drawable.contactinfo_level_6_bg
            }
            level in 71..75 -> {
                R.drawable.contactinfo_level_7_bg
            }
            else -> {
                R.drawable.contactinfo_level_0_bg
            }
        }
    }

    override fun getUserLevelColorId(level:Int):Int{
        return when {
            level > 0 && level <= 10 -> {
                R.color.contactinfo_level0
            }
            level in 11..20 -> {
                R.color.contactinfo_level1
            }
            level in 21..30 -> {
                R.color.contactinfo_level2
            }
            level in 31..40 -> {
                R.color.contactinfo_level3
            }
            level in 41..50 -> {
                R.color.contactinfo_level4
            }
            level in 51..60 -> {
                R.color.contactinfo_level5
            }
            level in 61..70 -> {
                R.color.contactinfo_level6
            }
            level in 71..75 -> {
                R.color.contactinfo_level7
            }
            else -> {
                R.color.contactinfo_level0
            }
        }
    }
}
