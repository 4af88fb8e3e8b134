/*
 * Contract for paging room lists: the callback gets the rooms, the next offset and a result code.
 */
package sg.bigo.cupid.servicemainpageapi.datelist

interface IDateData {
    fun pullRoomList(
        type: Int,
        offset: Long,
        ignoreUids: List<Long>,
        callback: (roomInfos: MutableList<RoomInfo>, offset: Long, resCode: Int) -> Unit
    )
}
