package sg.bigo.cupid.servicechargeapi

/** Told the new rose balance whenever it changes. */
interface IBalanceChangedCallback {
    fun onBalanceChanged(balance: Long)
}
