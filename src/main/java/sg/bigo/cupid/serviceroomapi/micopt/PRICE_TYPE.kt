package sg.bigo.cupid.serviceroomapi.micopt

/** Which mic price is asked for: taking a mic by applying, or the exclusive (secret) mic. */
enum class PRICE_TYPE {
    APPLY_MIC_PRICE,
    EXCLUSIVE_MIC_PRICE
}
