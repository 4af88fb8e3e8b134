/*
 * Lists the entrances a room can be joined from, each with the int the join statistics use, and
 * turns such an int back into its entrance.
 */
package sg.bigo.cupid.serviceroomapi.roomoperate

/** Where the user entered the room from, as reported in the join statistics. */
enum class EJoinEntrance(val entrance: Int) {
    CPDRoomJoinEntryUnknown(0),
    CPDRoomJoinEntryCreate(1),
    CPDRoomJoinEntryRoomListMakeFriends(2),
    CPDRoomJoinEntryRoomListMakeUp(3),
    CPDRoomJoinEntryUserProfile(4),
    CPDRoomJoinEntryMakerInvite(5),
    CPDRoomJoinEntrySecretInvite(6),
    CPDRoomJoinEntrySystemGuide(7),
    CPDRoomJoinEntryLoginGuide(8),
    CPDRoomJoinEntryRecommondList(9),
    CPDRoomJoinEntrySearchMatchMakerPage(10),
    CPDRoomJoinEntry_RoomListRoomRecommend(11),
    CPDRoomJoinEntryUnknownDeepLink(12);

    companion object {
        /**
         * An int matching no entrance gives CPDRoomJoinEntryUnknown, the same result as 0. For
         * example, 9 gives CPDRoomJoinEntryRecommondList and 20 gives CPDRoomJoinEntryUnknown.
         */
        @JvmStatic
        fun fromValue(value: Int): EJoinEntrance = values().firstOrNull { it.entrance == value } ?: CPDRoomJoinEntryUnknown
    }
}
