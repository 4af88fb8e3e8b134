package sg.bigo.cupid.servicecontactinfoapi.bean

/** The audit state of a user's avatar (UserPrefs' avatar status). */
enum class AuditType(val type: Int) {
    ACS_REVIEW(1)
}
