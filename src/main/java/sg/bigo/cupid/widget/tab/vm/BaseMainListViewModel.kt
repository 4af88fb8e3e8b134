/*
 * Sends a refresh signal for list screens at most once per five-minute window, and delays it while
 * the service is not bound. requestRefresh either marks a pending request or increments the
 * showRefresh counter. onFirstConnect replays a pending request once the link first connects.
 */
package sg.bigo.cupid.widget.tab.vm

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.log.Log

open class BaseMainListViewModel : BaseMainViewModel() {

    companion object {
        // 可见状态最大允许时长
        const val MAX_VISIBLE_DURATION = 5 * 60 * 1000
    }

    // ui: 广播刷新
    val showRefresh = SafeLiveData<Int>()

    // 是否有连接后的刷新请求
    private var pendingRequest = false

    // 上一次可见的时间
    private var lastVisibleTime: Long = 0

    override fun onFirstConnect() {
        // 连接后，刷新数据.
        if (pendingRequest) {
            pendingRequest = false
            // If the service is still unbound at this point, requestRefresh sets pendingRequest
            // again.
            requestRefresh()
        }
    }

    /**
     * 请求刷新事件.
     */
    fun requestRefresh() {
        if (!YYGlobals.isBound()) {
            Log.e("BaseMainListViewModel", "YY service is not bound.")
            pendingRequest = true
            return
        }

        // 判断是否超过了最大可见时长
        if (isVisibleTimeout()) {
            // Incrementing the counter gives each refresh a new value (null becomes 1, then 2), so
            // observers see a change every time.
            showRefresh.setValue((showRefresh.value ?: 0) + 1)
            // lastVisibleTime starts at 0, so the first bound request always passes the timeout
            // check.
            lastVisibleTime = System.currentTimeMillis()
        }
    }

    /**
     * 判断上一次可见时间是否超过了最大可见时长
     */
    private fun isVisibleTimeout() = System.currentTimeMillis() - lastVisibleTime > MAX_VISIBLE_DURATION
}
