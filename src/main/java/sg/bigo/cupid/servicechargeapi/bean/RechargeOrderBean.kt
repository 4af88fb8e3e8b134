package sg.bigo.cupid.servicechargeapi.bean

/**
 * A recharge order the payment server created: the order string handed to the pay SDK.
 */
class RechargeOrderBean {
    var orderInfo: String = ""

    override fun toString(): String = "RechargeOrderBean(orderInfo='$orderInfo')"
}
