package sg.bigo.cupid.servicesearchapi

/** Searching users by a key (their name or short id). */
interface ISearch {
    /** A page (limit users from offset) of the users the key finds, with where each one is in the rooms. */
    suspend fun searchByKey(key: String, limit: Int, offset: Int): SearchResponse
}
