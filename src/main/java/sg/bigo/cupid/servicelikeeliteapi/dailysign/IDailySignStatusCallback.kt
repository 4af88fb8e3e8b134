package sg.bigo.cupid.servicelikeeliteapi.dailysign

/**
 * 每日签到提示状态回调
 */
interface IDailySignStatusCallback {

    /**
     * 回调签到提示状态，needShow表示是否需要显示。
     */
    fun onGetDailyTipStatus(needShow: Boolean)

}
