/*
 * Restarts paged loading when the link connects. It always restarts if the uid changed. Otherwise
 * it restarts only if no fetch is running, the fetched flag is clear, and over 180000 ms (three
 * minutes) have passed since the last start.
 */
package sg.bigo.cupid.servicefriend.manager.base

import sg.bigo.cupid.proto.config.ProtoConfig

abstract class ListFetcherContainer : ListFetcher() {
    private var mFetchTime: Long = 0
    private val FETCH_RETRY_TIME = 180000
    private var uid: Long = 0

    fun handleLinkConnect() {
        if (uid != ProtoConfig.getUid()) {
            uid = ProtoConfig.getUid()
            preFetch()
            mFetchTime = System.currentTimeMillis()
            return
        }
        if (isFetched() || isFetching() || System.currentTimeMillis() - mFetchTime <= FETCH_RETRY_TIME) {
            return
        }
        preFetch()
        mFetchTime = System.currentTimeMillis()
    }
}
