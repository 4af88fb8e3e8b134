package sg.bigo.cupid.servicelikeeliteapi.dailysign

/** The daily sign-in of the short-video coins: whether a page shows its tip, and that it did. */
interface IDailySignApi {
    fun needShowDailySignTip(type: EDailySignTipType, callback: IDailySignStatusCallback?)

    suspend fun needShowDailySignTip(type: EDailySignTipType): Boolean

    fun refreshDailySignEnable()

    fun onShowDailySignTip(type: EDailySignTipType)

    fun onEnterWithDrawPage()
}
