package sg.bigo.cupid.servicesearchapi

import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatus

/** A page of search results: how many users the key finds in all, where each found user is in the rooms, and the page. */
class SearchResponse(
    val total: Int,
    val uidRoomStatus: Map<Long, UserInRoomStatus>,
    val list: ArrayList<CupidInfo>
)
