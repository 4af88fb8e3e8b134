/*
 * Drives paged list loading for subclasses that implement fetch. preFetch resets to page 1 and
 * calls fetch with the internal callback. The callback decides what happens next: a completed page
 * advances the index and fetches the next one, so pages load in a chain. An incomplete result
 * stops the chain, and a failure stops it and sets the fetched flag.
 */
package sg.bigo.cupid.servicefriend.manager.base

import com.tencent.matrix.trace.core.AppMethodBeat

abstract class ListFetcher {
    /**
     * notifyFetchCompleted calls fetch again with this same callback, so loading continues page by
     * page until the subclass reports incomplete or fail.
     */
    private val mFetchCallback: OnFetchCallback = object : OnFetchCallback {
        override fun notifyFetchCompleted() {
            AppMethodBeat.i(43942)
            this@ListFetcher.mIsFetching = false
            this@ListFetcher.mIsFetched = false
            this@ListFetcher.mFetchIndex++
            this@ListFetcher.fetch(this@ListFetcher.mFetchIndex, this@ListFetcher.mFetchPageSize, this)
            AppMethodBeat.o(43942)
        }

        override fun notifyFetchInCompleted() {
            this@ListFetcher.mIsFetching = false
            this@ListFetcher.mIsFetched = false
        }

        override fun notifyFetchFail() {
            this@ListFetcher.mIsFetching = false
            // ListFetcherContainer skips reconnect refetches while this flag is set.
            this@ListFetcher.mIsFetched = true
        }
    }
    protected var mFetchIndex: Int
    protected val mFetchPageSize: Int
    private var mIsFetched: Boolean = false
    private var mIsFetching: Boolean = false

    interface OnFetchCallback {
        abstract fun notifyFetchCompleted()

        abstract fun notifyFetchFail()

        abstract fun notifyFetchInCompleted()
    }

    /**
     * Pages are 1-based, 50 items each.
     */
    init {
        this.mFetchIndex = 1
        this.mFetchPageSize = 50
    }

    abstract fun fetch(index: Int, pageSize: Int, fetchCallback: OnFetchCallback?)

    protected fun isFetched(): Boolean = mIsFetched

    protected fun isFetching(): Boolean = mIsFetching

    public open fun preFetch() {
        this.mIsFetched = false
        this.mIsFetching = true
        this.mFetchIndex = 1
        fetch(this.mFetchIndex, this.mFetchPageSize, this.mFetchCallback)
    }
}
