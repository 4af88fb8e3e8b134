/*
 * Exposes gold coin data as observable live data, plus a refresh request.
 */
package sg.bigo.cupid.servicelikeeliteapi.goldcoin

import sg.bigo.cupid.common.mvvm.SafeLiveData

interface IGoldCoinApi {

    fun getGoldCoinLD(): SafeLiveData<GoldCoinBean>

    fun refreshGoldCoin()

}
