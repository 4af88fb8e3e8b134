/*
 * Receives pushed currency updates on the UI thread and forwards only vmType 17 (rose balance)
 * pushes, with their transaction id, to the balance manager.
 */
package sg.bigo.cupid.servicecharge.manager

import sg.bigo.cupid.servicecharge.protocol.PVirtualCurrencyUpdateNotify
import sg.bigo.cupid.util.PushUICallBack

internal class CurrencyUpdateCallback(private val manager: VirtualCurrencyBalanceManager) : PushUICallBack<PVirtualCurrencyUpdateNotify>() {
    override fun onPushOnUIThread(notify: PVirtualCurrencyUpdateNotify?) {
        StringBuilder("registerCurrencyUpdateNotify notify: ").append(notify)
        if (notify != null) {
            when(notify.vmType) {
                17 -> { // 玫瑰余额
                    // The manager ignores this push unless transId is above the last one it
                    // applied.
                    manager.setRoseBalance(notify.balance, notify.transId)
                }
            }
        }
    }
}
