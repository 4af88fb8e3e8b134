package sg.bigo.cupid.servicesettingapi.disturbswitch

/**
 * The do-not-disturb switches a user can turn on; type is the value sent to the server.
 */
enum class ESwitchType(val type: Int) {
    SWITCH_INVITE_DIALOG(1),
    SWITCH_START_LIVING(2)
}
