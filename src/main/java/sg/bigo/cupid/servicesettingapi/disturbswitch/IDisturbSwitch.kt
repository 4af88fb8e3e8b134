package sg.bigo.cupid.servicesettingapi.disturbswitch

/**
 * The user's do-not-disturb switches, kept by the server.
 */
interface IDisturbSwitch {
    suspend fun getDisturbSwitch(): Map<ESwitchType, ESwitchStatus>

    suspend fun updateDisturbSwitch(switchType: ESwitchType, switchStatus: ESwitchStatus): Boolean
}
