package sg.bigo.cupid.serviceroomapi.autoinvite

/**
 * Told (through EventCenter) when the server invites the user of the room onto its mic by itself (AutoInviteImpl
 * hears its notify): who invites, whether the seat is free, and the room's parameters ("rt" room type, "se" secret type).
 */
interface IAutoInviteEventApi {
    fun onAutoInvite(userRoomAutoInvite: UserRoomAutoInvite, roomInfo: Map<String, String>)
}
