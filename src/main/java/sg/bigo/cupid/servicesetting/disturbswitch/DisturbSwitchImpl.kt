/*
 * Reads and updates the user's do-not-disturb switches. getDisturbSwitch turns the raw type and
 * status codes of a successful reply into enum pairs, filling in missing types as off.
 * updateDisturbSwitch sends the raw codes for one switch and reduces the reply to a Boolean. A
 * result code of 0 counts as success for both, and a null response counts as failure.
 */
package sg.bigo.cupid.servicesetting.disturbswitch

import sg.bigo.cupid.servicesettingapi.disturbswitch.ESwitchStatus
import sg.bigo.cupid.servicesettingapi.disturbswitch.ESwitchType
import sg.bigo.cupid.servicesettingapi.disturbswitch.IDisturbSwitch

class DisturbSwitchImpl : IDisturbSwitch {

    /**
     * A null response or any non-zero resCode gives an empty map rather than all-off defaults.
     */
    override suspend fun getDisturbSwitch(): Map<ESwitchType, ESwitchStatus> {
        val response = sendGetDisturbSwitch()
        when (response?.resCode) {
            0    -> {
                val statusMap = response.statusMap
                return mutableMapOf<ESwitchType, ESwitchStatus>().apply {
                    // default
                    ESwitchType.values().forEach {
                        if (statusMap.containsKey(it.type).not()) {
                            statusMap[it.type] = ESwitchStatus.SWITCH_OFF.status
                        }
                    }

                    // Only the two handled types are copied; other keys are dropped. Any status
                    // other than the on code maps to SWITCH_OFF. For example, a reply holding only
                    // the invite type set to on yields invite ON and start-living OFF.
                    statusMap.forEach { (type, status) ->
                        when (type) {
                            ESwitchType.SWITCH_INVITE_DIALOG.type -> {
                                put(
                                    ESwitchType.SWITCH_INVITE_DIALOG, if (
                                        status == ESwitchStatus.SWITCH_ON.status
                                    ) {
                                        ESwitchStatus.SWITCH_ON
                                    } else {
                                        ESwitchStatus.SWITCH_OFF
                                    }
                                )
                            }
                            ESwitchType.SWITCH_START_LIVING.type  -> {
                                put(
                                    ESwitchType.SWITCH_START_LIVING, if (
                                        status == ESwitchStatus.SWITCH_ON.status
                                    ) {
                                        ESwitchStatus.SWITCH_ON
                                    } else {
                                        ESwitchStatus.SWITCH_OFF
                                    }
                                )
                            }
                        }
                    }
                }
            }
            else -> return emptyMap()
        }
    }

    override suspend fun updateDisturbSwitch(
        switchType: ESwitchType,
        switchStatus: ESwitchStatus
    ): Boolean {
        // A null response or a non-zero resCode returns false.
        val response = sendUpdateDisturbSwitch(switchType.type, switchStatus.status)

        return when (response?.resCode) {
            0    -> true
            else -> false
        }
    }
}
