package sg.bigo.cupid.featureroom.cupidroom.micseat

/** Who sits on a cupid room's seat: the broadcaster (the matchmaker), the man or the girl. */
enum class EMicRole {
    BROADCAST,
    MAN,
    GRIL
}
