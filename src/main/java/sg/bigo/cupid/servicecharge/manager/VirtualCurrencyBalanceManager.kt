/*
 * Keeps a cached rose balance (vmType 17) and updates it from two sources: responses to balance
 * requests and pushes that arrive through setRoseBalance. Both paths end in applyRoseBalance. It
 * stores a changed value and then calls every registered callback on the UI thread. A request is
 * sent when the cache is empty, when a caller asks for a refresh (at most once per two seconds),
 * and each time the linkd connection reports connected. Pushes are checked by transaction id, but
 * request responses skip that check.
 */
package sg.bigo.cupid.servicecharge.manager

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestCallback
import sg.bigo.common.ThreadUtils2
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.proto.linkd.Listener
import sg.bigo.cupid.servicecharge.protocol.PVirtualCurrencyBalanceReq
import sg.bigo.cupid.servicecharge.protocol.PVirtualCurrencyBalanceRes
import sg.bigo.cupid.servicechargeapi.IBalanceChangedCallback
import sg.bigo.log.Log

class VirtualCurrencyBalanceManager private constructor() {

    companion object {
        private var instance: VirtualCurrencyBalanceManager? = null
        @Synchronized
        fun getInstance(): VirtualCurrencyBalanceManager {
            if (instance == null) {
                instance = VirtualCurrencyBalanceManager()
            }
            return instance!!
        }
    }

    /**
     * -1 means no balance has loaded yet. getRoseBalance treats any negative value as missing.
     */
    @Volatile private var roseBalance: Long = -1L
    /**
     * This is the highest push transId applied so far. Because it starts at 0, the first push with
     * a positive id is accepted.
     */
    @Volatile private var roseBalanceTransId: Long = 0L
    /**
     * Only the refresh branch reads and writes this, so the cache-miss request does not restart
     * the two-second window.
     */
    private var lastRequestTime: Long = 0

    val sLock = Object()
    val balanceChangedCallbackList: MutableList<IBalanceChangedCallback> = mutableListOf()

    val linkdConnectStateListener: Listener = object : Listener() {
        override fun onConnectStateChanged(linkdConnectState: Listener.LinkdConnectState) {
            if (linkdConnectState.isConnected) {
                requestBalance(17)
            }
        }
    }

    fun getRoseBalance(refresh: Boolean): Long {
        if (roseBalance < 0) { // 还没有这个缓存,去请求
            requestBalance(17)
            // Callers get -1 until the response arrives and the listeners are notified.
            return -1L
        }

        if (refresh) {
            val timeMillis = System.currentTimeMillis()
            StringBuilder("(getRoseBalance)lastRequestTime:").append(lastRequestTime).append(",timeMillis: ").append(timeMillis)
            // For example, if the last request was at 10000 ms and this call is at 11500 ms, the
            // gap is 1500, so no request is sent and the cached value is returned.
            if (timeMillis - lastRequestTime > 2000) { // 每2秒内只允许请求1次,防止频繁请求
                lastRequestTime = timeMillis
                requestBalance(17)
            }
        }
        return roseBalance
    }

    @Synchronized
    fun registerBalanceChangeCallback(callback: IBalanceChangedCallback) {
        synchronized(sLock) {
            // Duplicate registrations are ignored, so each callback runs once per change.
            if (!balanceChangedCallbackList.contains(callback)) {
                balanceChangedCallbackList.add(callback)
            }
        }
    }


    private fun notifyBalanceChange(oldBalance: Long, newBalance: Long) {

        // Callbacks run later on the UI thread and receive only the new value. Holding sLock keeps
        // registration from changing the list while it is being iterated.
        ThreadUtils2.runOnUiThread(object : Runnable {
            override fun run() {
                synchronized(sLock) {
                    for (callback in balanceChangedCallbackList) {
                        callback.onBalanceChanged(newBalance)
                    }
                }
            }
        })
    }
    /**
    * 请求指定虚拟币类型的余额
    */
    fun requestBalance(vmType: Int) {
        val req = PVirtualCurrencyBalanceReq()
        req.seqId = ProtoSourceHelper.getNextSeqId()
        req.vmType = vmType
        req.appId = 77
        req.uid = ProtoConfig.getUid()
        Log.i("VirtualCurrencyBalanceManager", "requestBalance req " + req)
        ProtoSourceHelper.getInstance().send(req, object : RequestCallback<PVirtualCurrencyBalanceRes>() {
            override fun onResponse(response: PVirtualCurrencyBalanceRes) {
                Log.i("VirtualCurrencyBalanceManager", "requestBalance,response: " + response)
                var balance: Long? = null
                if (response.resCode == 0) {
                    balance = response.balance

                }
                // A non-zero resCode leaves balance null, so the cache stays unchanged.
                when (vmType) {
                    17 -> { // 玫瑰余额
                        balance?.let { applyRoseBalance(it) }
                    }
                }
            }
            override fun onTimeout() {
                Log.e("VirtualCurrencyBalanceManager", "requestBalance timeout")
            }
        })
    }

    private fun applyRoseBalance(balance: Long) {
        // An equal value returns early, so listeners only hear about real changes.
        if (roseBalance == balance) {
            Log.i("VirtualCurrencyBalanceManager", "(setRoseBalance) not change balance return")
            return
        }
        val oldBalance = roseBalance
        roseBalance = balance
        Log.i("VirtualCurrencyBalanceManager", "(setRoseBalance)notifyBalanceChange, oldBalance: $oldBalance, newBalance:$balance")
        notifyBalanceChange(oldBalance, balance)
    }

    internal fun setRoseBalance(balance: Long, transId: Long) {
        Log.i("VirtualCurrencyBalanceManager", "(setRoseBalance)oldBalance:$roseBalance, balance:$balance, oldTransId:$roseBalanceTransId, transId:$transId")
        // For example, if the last transId was 5, a push with transId 5 or 4 is dropped.
        if (transId > roseBalanceTransId) {
            roseBalanceTransId = transId
            applyRoseBalance(balance)
        } else {
            Log.i("VirtualCurrencyBalanceManager", "(setRoseBalance):old transId return! oldBalance:$roseBalance, balance:$balance, oldTransId:$roseBalanceTransId, transId:$transId")
        }
    }
}
