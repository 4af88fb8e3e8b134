package sg.bigo.cupid.serviceroomapi.forbidhint

/**
 * The hint that tells the host of a live room, away from the app for long, to come back: how the
 * hint's dialog ended (its count-down ran out, or the host closed it).
 */
interface IForbidHintApi {
    fun onTimeout()

    fun onCancel()
}
