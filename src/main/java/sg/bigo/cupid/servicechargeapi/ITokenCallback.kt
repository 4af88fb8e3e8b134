package sg.bigo.cupid.servicechargeapi

/**
 * des: 获取token 回调
 *
 */
interface ITokenCallback {

    /**
     * token may be null, so callers must handle a missing token.
     */
    fun onTokenResult(token: String?)
}
