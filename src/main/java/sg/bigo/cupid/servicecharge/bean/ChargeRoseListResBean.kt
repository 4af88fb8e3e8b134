package sg.bigo.cupid.servicecharge.bean

import sg.bigo.cupid.servicechargeapi.bean.ChargeRoseListItem

/** The payment API's answer with the rose packages: resCode 0 or 200 when served. */
class ChargeRoseListResBean {
    var resCode: Int = 0
    var list: List<ChargeRoseListItem>? = null
}
