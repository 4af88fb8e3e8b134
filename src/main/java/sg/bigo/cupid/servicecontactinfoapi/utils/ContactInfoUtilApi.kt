package sg.bigo.cupid.servicecontactinfoapi.utils

/** The badge background and text colour of a user level. */
interface ContactInfoUtilApi {
    fun getUserLevelBgId(level: Int): Int

    fun getUserLevelColorId(level: Int): Int
}
