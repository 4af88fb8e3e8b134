/*
 * Loads the do-not-disturb switch states through the IDisturbSwitch service and toggles one switch
 * at a time, publishing the results through two SafeLiveData fields. getSwitchesData fills
 * mSwitchStatus. updateSwitchStatus reads that same map to pick the new status and asks the
 * service to apply it. Only on success does it write an updated map and post the (type, status)
 * pair to mClickSwitchResult. Both methods run their work in viewModelScope coroutines.
 */
package sg.bigo.cupid.featuresetting.nodisturb

import kotlinx.coroutines.launch
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.servicesettingapi.disturbswitch.IDisturbSwitch
import sg.bigo.cupid.servicesettingapi.disturbswitch.ESwitchStatus
import sg.bigo.cupid.servicesettingapi.disturbswitch.ESwitchType
import sg.bigo.mobile.android.factory.ServiceLocator

class NoDisturbViewModel : BaseViewModel() {

    /**
     * Holds the latest status for each switch type; it stays unset until a non-empty map is loaded
     * or a toggle succeeds.
     */
    var mSwitchStatus = SafeLiveData<Map<ESwitchType, ESwitchStatus>>()
    var mClickSwitchResult = SafeLiveData<Pair<ESwitchType, ESwitchStatus>>()

    override fun onCreate() {

    }


    fun getSwitchesData() {
        viewModelScope.launch {
            val switchStatus =
                ServiceLocator.getInstance(IDisturbSwitch::class.java).getDisturbSwitch()
            // An empty result keeps the previously posted map instead of clearing it.
            if (switchStatus.isNotEmpty()) {
                mSwitchStatus.setValue(switchStatus)
            }
        }
    }

    fun updateSwitchStatus(switchType: ESwitchType) {
        viewModelScope.launch {
            val map = mSwitchStatus.value
            // A switch without a known status counts as off
            val currentStatus = map?.get(switchType) ?: ESwitchStatus.SWITCH_OFF
            // For example, ON becomes OFF, while OFF or a missing entry becomes ON.
            val newSwitchStatus = if (currentStatus == ESwitchStatus.SWITCH_OFF) {
                ESwitchStatus.SWITCH_ON
            } else {
                ESwitchStatus.SWITCH_OFF
            }
            val success = ServiceLocator.getInstance(IDisturbSwitch::class.java)
                .updateDisturbSwitch(switchType, newSwitchStatus)
            if (success) {
                // The map is read again after the suspending call and copied, so observers receive
                // a new map instance; with none posted yet, the map starts empty.
                val mutableMap = mSwitchStatus.value?.toMutableMap() ?: mutableMapOf()
                mutableMap[switchType] = newSwitchStatus
                mSwitchStatus.setValue(mutableMap)
                // This is posted after the map, so observers of the click result already see the
                // updated map.
                mClickSwitchResult.setValue(Pair(switchType, newSwitchStatus))
            }
        }

    }
}
