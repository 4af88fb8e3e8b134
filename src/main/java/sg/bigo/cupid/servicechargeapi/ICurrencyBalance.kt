package sg.bigo.cupid.servicechargeapi

/** The user's rose balance, kept up to date from the server's answers and pushes. */
interface ICurrencyBalance {
    fun initCurrencyBalance()

    fun getRoseBalance(): Long

    /** The kept balance (-1 before the first answer); updateNew also asks the server again. */
    fun getRoseBalance(updateNew: Boolean): Long

    fun updateRoseBalance()

    fun registerBalanceChangeCallback(callback: IBalanceChangedCallback)

    fun unregisterBalanceChangeCallback(callback: IBalanceChangedCallback)
}
