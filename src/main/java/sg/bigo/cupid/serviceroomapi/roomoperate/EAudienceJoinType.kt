package sg.bigo.cupid.serviceroomapi.roomoperate

/** How an audience member joins the media channel. */
enum class EAudienceJoinType(val type: Int) {
    DEFAULT(0),
    LINKD_BROKEN_RE_JOIN(1),
    CUPID_SECRET_INVITE_JOIN(2)
}
