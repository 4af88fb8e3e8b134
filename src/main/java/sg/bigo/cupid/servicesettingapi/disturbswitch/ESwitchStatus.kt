package sg.bigo.cupid.servicesettingapi.disturbswitch

/**
 * A do-not-disturb switch's state; status is the value sent to the server.
 */
enum class ESwitchStatus(val status: Int) {
    SWITCH_OFF(0),
    SWITCH_ON(1)
}
