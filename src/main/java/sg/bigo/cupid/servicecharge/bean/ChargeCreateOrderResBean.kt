package sg.bigo.cupid.servicecharge.bean

/** The payment API's answer to "CreateOrder": resCode 0 or 200 with the order string for the pay SDK. */
class ChargeCreateOrderResBean {
    var resCode: Int = 0
    var orderInfo: String? = null
}
