package sg.bigo.cupid.serviceroomapi.matchgame

/** The match game's blasts: the match's success and the hands' success. */
enum class AnimType {
    MATCH_SUCCESS_ANIM,
    HAND_SUCCESS_ANIM
}
