/*
 * Signal-only listener: the change event carries no price details to implementers.
 */
package sg.bigo.cupid.serviceroomapi.micopt

/**
 * 麦の価格情報の変更をリッスンする
 */
interface IMicPriceInfoChangeCallback {
    fun onMicPriceInfoChange()
}
