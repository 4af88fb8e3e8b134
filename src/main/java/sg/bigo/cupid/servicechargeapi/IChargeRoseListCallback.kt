package sg.bigo.cupid.servicechargeapi

import sg.bigo.cupid.servicechargeapi.bean.ChargeRoseListItem

/** Gets the rose packages on sale, or the failure. */
interface IChargeRoseListCallback {
    fun onSuccess(list: List<ChargeRoseListItem>)

    fun onFail()
}
