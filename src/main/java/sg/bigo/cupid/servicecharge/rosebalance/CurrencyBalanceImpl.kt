/*
 * Forwards rose balance reads, refresh requests and change-callback registration to the
 * VirtualCurrencyBalanceManager singleton. initCurrencyBalance should run first: it registers a
 * push handler wrapping the manager and adds the manager's link connection listener. Pushed
 * updates therefore reach the same manager instance that every getter here reads. Whether a read
 * also pulls a fresh balance depends on the updateNew flag.
 */
package sg.bigo.cupid.servicecharge.rosebalance

import com.tencent.matrix.trace.core.AppMethodBeat

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper

import sg.bigo.cupid.proto.linkd.LinkdListenerManager
import sg.bigo.cupid.servicecharge.manager.CurrencyUpdateCallback
import sg.bigo.cupid.servicecharge.manager.VirtualCurrencyBalanceManager
import sg.bigo.cupid.servicechargeapi.ICurrencyBalance
import sg.bigo.cupid.servicechargeapi.IBalanceChangedCallback
import sg.bigo.log.Log

class CurrencyBalanceImpl : ICurrencyBalance {
    override fun initCurrencyBalance() {
        AppMethodBeat.i(41129)
        val manager = VirtualCurrencyBalanceManager.getInstance()
        Log.i("VirtualCurrencyBalanceManager", "registerCurrencyUpdateNotify")
        ProtoSourceHelper.getInstance()
        // The handler is given the manager itself rather than a copy of its state, so pushes
        // update the shared singleton directly.
        ProtoSourceHelper.registerPush(CurrencyUpdateCallback(manager))
        LinkdListenerManager.getInstance().addListener(manager.linkdConnectStateListener)
        AppMethodBeat.o(41129)
    }

    //同步接口
    override fun getRoseBalance(): Long {
        AppMethodBeat.i(41130)
        // This overload always passes updateNew = true, so its callers cannot opt out of the pull
        // the flag selects.
        val roseBalance: Long = getRoseBalance(true)
        AppMethodBeat.o(41130)
        return roseBalance
    }

    //是否拉取
    override fun getRoseBalance(updateNew: Boolean): Long {
        AppMethodBeat.i(41131)
        val roseBalance: Long = VirtualCurrencyBalanceManager.getInstance().getRoseBalance(updateNew)
        AppMethodBeat.o(41131)
        return roseBalance
    }

    //异步接口
    override fun updateRoseBalance() {
        AppMethodBeat.i(41132)
        // Nothing is returned here; the refreshed balance has to be read later through
        // getRoseBalance or a registered change callback.
        VirtualCurrencyBalanceManager.getInstance()
                .requestBalance(17)
        AppMethodBeat.o(41132)
    }

    override fun registerBalanceChangeCallback(callback: IBalanceChangedCallback) {
        AppMethodBeat.i(41133)
        // Registration is delegated to the manager, while removal below takes manager.sLock itself
        // before touching the list.
        VirtualCurrencyBalanceManager.getInstance().registerBalanceChangeCallback(callback)
        AppMethodBeat.o(41133)
    }

    override fun unregisterBalanceChangeCallback(callback: IBalanceChangedCallback) {
        AppMethodBeat.i(41134)
        val manager = VirtualCurrencyBalanceManager.getInstance()
        // Removal happens under manager.sLock, so code that locks the same object never sees the
        // list mid-change. Removing a callback that was never registered changes nothing.
        synchronized(manager.sLock) {
            if (manager.balanceChangedCallbackList.contains(callback)) {
                manager.balanceChangedCallbackList.remove(callback)
            }
        }
        AppMethodBeat.o(41134)
    }
}
