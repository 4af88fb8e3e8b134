package sg.bigo.cupid.servicematchmakerfollowapi

/**
 * Follow relation with a user, as the server's relation value: bit 1 I follow them, bit 2 they
 * follow me.
 */
enum class EFollowRelation(val relation: Int) {
    NO_RELATION(0),
    FOLLOW(1),
    FANS(2),
    EACH_OTHER(3);

    fun isFollow(): Boolean = this == FOLLOW || this == EACH_OTHER

    fun isFans(): Boolean = this == FANS || this == EACH_OTHER

    companion object {
        fun fromValue(relation: Int): EFollowRelation = values().firstOrNull { it.relation == relation } ?: NO_RELATION
    }
}
