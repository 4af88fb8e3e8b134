package sg.bigo.cupid.servicesetting.appconfig

/**
 * The app configs the server holds; id is the config's id in AppConfigPullRequest.configIds and in
 * the reply's configContent.
 */
enum class AppConfigID(val id: Int) {
    /** JSON: start_app_delay, leave_room_delay (the room guide's delays). */
    ENTER_ROOM_GUIDE_ID(1),

    /** JSON: text, text_link_start, text_link_end (the invalid-avatar notice). */
    USER_AVATAR_INVALID_ID(2),

    /** JSON: backup_domain (the hosts' backup domains). */
    KEY_DOMAIN_REPLACE(3)
}
