package sg.bigo.cupid.servicecharge.bean

/** The body of the payment API's rose package list ("purchase/app/sets"). */
class ChargeRoseListBean {
    var seqId: Int = 0
    var countryCode: String = ""
}
