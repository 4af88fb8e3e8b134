package sg.bigo.cupid.servicecharge.bean

/** The body of the payment API's "CreateOrder": the package, the pay channel and where it is made from (envData, JSON). */
class CreateOrderReqBean {
    var seqId: Long = 0
    var countryCode: String = ""
    var payType: String = ""
    var appType: String = ""
    var itemId: String = ""
    var itemName: String = ""
    var envData: String = ""
}
