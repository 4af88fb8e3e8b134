package sg.bigo.cupid.servicechargeapi.alipay

/**
 * The resultStatus values of an Alipay payment that the app tells apart.
 */
enum class AlipayResultStatus(val status: String) {
    SUCCESS("9000"),
    CANCEL("6001"),
    NETWORK_ERROR("6002")
}
