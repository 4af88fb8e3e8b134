/*
 * Runs a keyword search, then adds each hit's room status from the room service. Invalid input, a
 * null query result or a nonzero code all give a response with total 0 and empty collections.
 */
package sg.bigo.cupid.servicesearch

import android.text.TextUtils
import sg.bigo.cupid.servicesearchapi.CupidInfo
import sg.bigo.cupid.servicesearchapi.ISearch
import sg.bigo.cupid.servicesearchapi.SearchResponse
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatus
import sg.bigo.mobile.android.factory.ServiceLocator

class SearchImpl : ISearch {
    override suspend fun searchByKey(key: String, limit: Int, offset: Int): SearchResponse {
        var total = 0
        var list: ArrayList<CupidInfo> = arrayListOf()
        var uidRoomStatus = mapOf<Long, UserInRoomStatus>()
        if (!TextUtils.isEmpty(key) && limit >= 0 && offset >= 0) {
            // A null result from querySearchByKey returns the initial zero and empty values at
            // once.
            val querySearchByKey = querySearchByKey(key, limit, offset) ?: return SearchResponse(
                total,
                uidRoomStatus,
                list
            )
            // code 0 means success
            if (querySearchByKey.code == 0) {
                total = querySearchByKey.total
                list = querySearchByKey.list
                // The room-status lookup runs only for a non-empty list and is keyed by each hit's
                // uid; otherwise the status map stays empty.
                if (list.isNotEmpty()) {
                    val roomStatusApi =
                        ServiceLocator.getInstance(IRoomService::class.java).getUserInRoomStatus(list.map {
                            it.uid
                        })
                    uidRoomStatus = roomStatusApi
                }
            }
        }
        return SearchResponse(total, uidRoomStatus, list)
    }
}
