package sg.bigo.cupid.featureroom.cupidroom.matchgame.gamestate

/** Who looks at the match game: the room's owner, a guest on a seat, or the audience. */
enum class Role {
    OWNER,
    GUEST,
    VIEWER
}
