package sg.bigo.cupid.serviceroomapi.micinvite

/** What the invited user did with a mic invite. */
enum class EMicInviteOp(val op: Int) {
    INVITE_NO_OPS(0),
    INVITE_ACCEPT(1),
    INVITE_REJECT(2),
    INVITE_REJECT_TIMEOUT(3),
    INVITE_REJECT_BY_BIND_PHONE(4)
}
