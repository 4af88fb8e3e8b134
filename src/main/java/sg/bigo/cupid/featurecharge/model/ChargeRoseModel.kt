/*
 * Backs a rose-recharge screen: it loads the rose packages on sale, tracks the rose balance and
 * places recharge orders through the IRecharge and ICurrencyBalance services obtained from
 * ServiceLocator. Listing packages and creating orders both need a recharge token; each uses the
 * cached mToken when set and otherwise fetches one first, which is then cached for later calls.
 * Results reach observers through the SafeLiveData fields. onCreate registers this model for
 * balance callbacks and onDestroy removes it, so the two calls come as a pair.
 */
package sg.bigo.cupid.featurecharge.model

import android.content.Context
import android.graphics.Typeface

import com.google.gson.JsonSyntaxException
import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featurecharge.bean.ChargeRoseBean
import sg.bigo.cupid.featurecharge.bean.RoseCountBean
import sg.bigo.cupid.servicechargeapi.ICurrencyBalance
import sg.bigo.cupid.servicechargeapi.IChargeRoseListCallback
import sg.bigo.cupid.servicechargeapi.IRecharge
import sg.bigo.cupid.servicechargeapi.IBalanceChangedCallback
import sg.bigo.cupid.servicechargeapi.IChargeCreateOrderCallback
import sg.bigo.cupid.servicechargeapi.ITokenCallback
import sg.bigo.cupid.servicechargeapi.bean.ChargeRoseListItem
import sg.bigo.cupid.util.JsonUtil
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class ChargeRoseModel : BaseViewModel(), IBalanceChangedCallback {
    /**
     * Filled on the first getRoseTypeFace call and reused afterwards, so the font asset is loaded
     * from disk only once per model.
     */
    private var mTypeFace: Typeface? = null

    /**
     * Written only by loadChargeToken, and only with a non-null token; while it is null, every
     * request first fetches a token.
     */
    var mToken: String? = null
    var mCurrentSelectChargeRoseBean: ChargeRoseBean? = null

    companion object {
        /**
         * Lives in the companion, so it reads no model state; the caller must supply the token,
         * and only the bean's chargeRoseListItem is sent to the service.
         */
        private fun submitOrder(
            token: String,
            rechargeChannelId: Int,
            roseBean: ChargeRoseBean,
            orderCallback: IChargeCreateOrderCallback
        ) {
            AppMethodBeat.i(41008)
            ServiceLocator.getInstance(IRecharge::class.java)
                .createOrder(
                    token,
                    rechargeChannelId,
                    roseBean.chargeRoseListItem,
                    orderCallback
                )
            AppMethodBeat.o(41008)
        }

        @JvmStatic
        fun getRoseBalance(): Long {
            AppMethodBeat.i(41003)
            val godBalance =
                ServiceLocator.getInstance(ICurrencyBalance::class.java).getRoseBalance()
            AppMethodBeat.o(41003)
            return godBalance
        }

        @JvmStatic
        fun updateRoseBalance() {
            AppMethodBeat.i(41004)
            ServiceLocator.getInstance(ICurrencyBalance::class.java).updateRoseBalance()
            AppMethodBeat.o(41004)
        }
    }

    lateinit var mLiveDataRoseList: SafeLiveData<List<ChargeRoseBean>>
    lateinit var mLiveDataRoseBalance: SafeLiveData<Long>

    lateinit var mLiveDataSelectChargeRose: SafeLiveData<ChargeRoseBean>

    /**
     * Assigns all three lateinit LiveData fields at construction, so they are ready before any
     * callback can post to them.
     */
    init {
        AppMethodBeat.i(41011)
        mLiveDataRoseList =
            SafeLiveData()
        mLiveDataRoseBalance =
            SafeLiveData()
        mLiveDataSelectChargeRose =
            SafeLiveData()
        AppMethodBeat.o(41011)
    }


    override fun onCreate() {
        AppMethodBeat.i(41000)
        ServiceLocator.getInstance(ICurrencyBalance::class.java).registerBalanceChangeCallback(this)
        AppMethodBeat.o(41000)
    }

    fun getRoseTypeFace(context: Context): Typeface {
        AppMethodBeat.i(41001)
        // The elvis operator picks the cached font when present; otherwise apply stores the newly
        // created font in mTypeFace before it is returned.
        val typeFace = mTypeFace ?: Typeface.createFromAsset(context.assets, "RobotoCondensed-regular.ttf").apply {
            mTypeFace = this
        }
        AppMethodBeat.o(41001)
        return typeFace
    }

    /**
     * Invoked by the balance service once onCreate has registered this model; the new balance is
     * posted to mLiveDataRoseBalance.
     */
    override fun onBalanceChanged(balance: Long) {
        AppMethodBeat.i(41002)
        mLiveDataRoseBalance.postValue(balance)
        AppMethodBeat.o(41002)
    }


    private fun loadChargeToken(tokenCallback: TokenCallback?) {
        AppMethodBeat.i(41005)
        ServiceLocator.getInstance(IRecharge::class.java).getRechargeToken(object : ITokenCallback {
            override fun onTokenResult(token: String?) {
                AppMethodBeat.i(40999)
                // A null token is ignored: nothing is cached and tokenCallback is never called, so
                // the pending list request or order does not proceed.
                token?.let {
                    mToken = it
                    tokenCallback?.onToken(it)
                }
                AppMethodBeat.o(40999)
            }
        })
        AppMethodBeat.o(41005)
    }

    private interface TokenCallback {
        fun onToken(token: String)
    }

    fun createOrder(
        rechargeChannelId: Int,
        roseBean: ChargeRoseBean,
        orderCallback: IChargeCreateOrderCallback
    ) {
        AppMethodBeat.i(41006)
        // Fast path with a cached token; the exit marker is recorded before the early return so
        // trace entry and exit calls stay paired.
        mToken?.let {
            submitOrder(
                it,
                rechargeChannelId,
                roseBean,
                orderCallback
            )
            AppMethodBeat.o(41006)
            return
        }

        // No token yet: the order is submitted asynchronously once the token arrives, and never if
        // the token comes back null.
        loadChargeToken(object : TokenCallback {
            override fun onToken(token: String) {
                AppMethodBeat.i(40995)
                submitOrder(
                    token,
                    rechargeChannelId,
                    roseBean,
                    orderCallback
                )
                AppMethodBeat.o(40995)
            }
        })
        AppMethodBeat.o(41006)
    }

    fun getChargeRoseList() {
        AppMethodBeat.i(41007)
        mToken?.let {
            fetchChargeRoseList(it)
            AppMethodBeat.o(41007)
            return
        }

        // Same deferred pattern as createOrder: the list is fetched only after a non-null token is
        // delivered.
        loadChargeToken(object : TokenCallback {
            override fun onToken(token: String) {
                AppMethodBeat.i(40996)
                fetchChargeRoseList(token)
                AppMethodBeat.o(40996)
            }
        })
        AppMethodBeat.o(41007)
    }

    private fun fetchChargeRoseList(token: String) {
        AppMethodBeat.i(41009)
        ServiceLocator.getInstance(IRecharge::class.java).getChargeRoseList(token, object : IChargeRoseListCallback {
            override fun onSuccess(list: List<ChargeRoseListItem>) {
                AppMethodBeat.i(40997)
                val roseList = mutableListOf<ChargeRoseBean>()
                // Builds one bean per item and keeps the service's order; an item is added only
                // after its rose count parses.
                list.forEach {
                    val chargeRoseBean = ChargeRoseBean(it)
                    chargeRoseBean.rosePrise = it.price.toInt()

                    // The rose count comes from the JSON product content; items that fail to parse are skipped
                    try {
                        chargeRoseBean.roseCount = JsonUtil.fromJson(it.productContent, RoseCountBean::class.java).count.toInt()
                        roseList.add(chargeRoseBean)
                    } catch (e: JsonSyntaxException) {
                        Log.e("ChargeRoseModel", "getChargeRoseList productContent json2Bean error:${e.message}")
                    }
                }
                // Posts even an empty result, for example when every item's product content failed
                // to parse.
                mLiveDataRoseList.postValue(roseList)
                AppMethodBeat.o(40997)
            }

            override fun onFail() {
                AppMethodBeat.i(40998)
                // Failure also posts an empty list, so observers see the same value as a
                // successful response with no packages.
                mLiveDataRoseList.postValue(emptyList())
                AppMethodBeat.o(40998)
            }

        })
        AppMethodBeat.o(41009)
    }

    override fun onDestroy() {
        AppMethodBeat.i(41010)
        super.onDestroy()
        // Unregisters after super.onDestroy so the balance service stops calling back into this
        // model.
        ServiceLocator.getInstance(ICurrencyBalance::class.java).unregisterBalanceChangeCallback(this)
        AppMethodBeat.o(41010)
    }

}
