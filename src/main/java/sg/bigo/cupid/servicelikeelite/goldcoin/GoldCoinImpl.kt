/*
 * Keeps the latest coin and diamond counts in one LiveData and refreshes them through a request
 * launched on the app-wide coroutine scope. refreshGoldCoin returns at once, and observers see a
 * new value only after a reply with result code 0.
 */
package sg.bigo.cupid.servicelikeelite.goldcoin

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.servicelikeeliteapi.goldcoin.GoldCoinBean
import sg.bigo.cupid.servicelikeeliteapi.goldcoin.IGoldCoinApi
import sg.bigo.log.Log

class GoldCoinImpl : IGoldCoinApi {

    private val goldCoinLD = SafeLiveData<GoldCoinBean>()

    override fun getGoldCoinLD(): SafeLiveData<GoldCoinBean> {
        return goldCoinLD
    }

    override fun refreshGoldCoin() {
        AppMethodBeat.i(47177)
        appScope.launch {
            val res = sendGetGoldCoin()
            if (res != null && res.resCode == 0) {
                goldCoinLD.postValue(GoldCoinBean(res.coinCount, res.diamondCount))
            } else {
                // This branch runs both on a timeout, where the response is null, and on any
                // non-zero resCode. The LiveData keeps its previous value.
                Log.e(TAG, "send get gold coin time out.")
            }
        }
        AppMethodBeat.o(47177)
    }

    companion object GoldCoinImplCompanion {
        private const val TAG = "GoldCoinImpl"
    }
}
