package sg.bigo.cupid.servicecontactinfoapi.bean

/**
 * A user's kind, by the server's user_type: an ordinary user, or a matchmaker (male or female).
 */
enum class UserType(val type: Int) {
    DEFAULT(0),
    MATCH_MAKER_MALE(1),
    MATCH_MAKER_FEMALE(2)
}
