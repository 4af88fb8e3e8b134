package sg.bigo.cupid.featureroom.cupidroom.onlinelist

/**
 * What a user of the online list is to the viewer: the room's owner, a user the viewer may not
 * invite (the viewer hosts nothing), on a mic, waiting for one, invited to one, or one to invite.
 */
enum class OnLineUserStatus {
    OWNER,
    NORMAL_IN_AUDIENCE,
    ON_MIC,
    APPLY_MIC,
    INVITE_MIC,
    NORMAL
}
