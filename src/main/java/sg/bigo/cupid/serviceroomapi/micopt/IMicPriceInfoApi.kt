package sg.bigo.cupid.serviceroomapi.micopt

interface IMicPriceInfoApi {
    /**
     * 価格型タイプを取得
     * @param isForce  true:強制ローカルウェアハウス、強制ネットワーク取得。
     *                 false：ローカル情報をフローティング比例で更新するかどうかをテストします。 ネットワーク更新が必要な場合は、データを取得します。
     * @param priceType 価格タイプ
     */
    fun getMicPriceInfo(isForce: Boolean, priceType: PRICE_TYPE?, callback: ((Int) -> Unit)?): Int
}
