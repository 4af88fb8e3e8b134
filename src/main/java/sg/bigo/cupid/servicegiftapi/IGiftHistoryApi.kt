package sg.bigo.cupid.servicegiftapi

import sg.bigo.cupid.servicegiftapi.a.GiftHistoryBean

/** The user's gift history: whether a received gift is still unseen, and a page of the gifts received or sent. */
interface IGiftHistoryApi {
    suspend fun getRecvGiftStatus(): Boolean

    /** A page of the history older than timeStamp (0: the newest); option 0 for the gifts received, 1 for those sent. */
    suspend fun getGiftHistory(timeStamp: Long, option: Byte): List<GiftHistoryBean>
}
