package sg.bigo.cupid.servicechargeapi.report

/** The page a recharge starts from, as the recharge report names it. */
enum class PayFromPage(val from: Int) {
    FROM_MIC_APPLY(1)
}
