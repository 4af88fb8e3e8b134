package sg.bigo.cupid.serviceaccountapi.bean

/** How a phone bind proves the phone: a pin code sent to it, or the carrier's one-tap token. */
enum class BindPhoneAuthType(val authType: Int) {
    PINCODE(1),
    GEETEST(2)
}
