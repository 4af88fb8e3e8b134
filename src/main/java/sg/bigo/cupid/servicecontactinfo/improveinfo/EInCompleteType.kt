package sg.bigo.cupid.servicecontactinfo.improveinfo

/** Which part of the user's profile is still empty (0: none). */
enum class EInCompleteType(val type: Int) {
    PERSONAL_INFO_INCOMPLETE(1),
    MARRY_REQUIRED_INFO_INCOMPLETE(2)
}
