/*
 * Shows the do-not-disturb switches and sends taps to the view model. mSwitches pairs each switch
 * type with its button, the observer redraws every button from the latest status map, and
 * getSwitchesData starts the first load. Every change to a button's checked state goes through
 * showStatus, so the screen shows only the view model's map.
 */
package sg.bigo.cupid.featuresetting.nodisturb

import android.os.Bundle
import android.widget.CompoundButton
import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featuresetting.R
import sg.bigo.cupid.featuresetting.widget.CommonTopBar
import sg.bigo.cupid.servicesettingapi.disturbswitch.ESwitchStatus
import sg.bigo.cupid.servicesettingapi.disturbswitch.ESwitchType
import sg.bigo.cupid.ui.BaseActivity

/**
 * The do-not-disturb page (/cupid/setting/no_disturb): one switch per ESwitchType, showing the
 * server's state; a tap asks NoDisturbViewModel to turn it over.
 */
class NoDisturbActivity : BaseActivity(), CommonTopBar.OnBackCallback {

    private lateinit var mViewModel: NoDisturbViewModel
    private lateinit var mSwitches: Map<ESwitchType, CompoundButton>

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(44811)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_activity_no_disturb)
        findViewById<CommonTopBar>(R.id.cl_top_bar).backCallback = this
        // Only the two types listed here get a button, and other types in the status map are
        // ignored.
        mSwitches = mapOf(ESwitchType.SWITCH_INVITE_DIALOG to findViewById<CompoundButton>(R.id.sw_invite_dialog),
                ESwitchType.SWITCH_START_LIVING to findViewById<CompoundButton>(R.id.sw_start_living))
        mViewModel = ViewModelHelper.getViewModel(this, NoDisturbViewModel::class.java)
        mViewModel.mSwitchStatus.observe(this, Observer { statusMap ->
            for ((type, button) in mSwitches) {
                showStatus(button, statusMap[type])
            }
        })
        // A tap only asks for the change: the switch follows the status the server accepted.
        for ((type, button) in mSwitches) {
            button.setOnClickListener {
                // The tap has already toggled the button, so this resets it from the current map.
                // For example, an off switch that the tap ticked is unticked again until the
                // observer delivers SWITCH_ON.
                showStatus(button, mViewModel.mSwitchStatus.value?.get(type))
                mViewModel.updateSwitchStatus(type)
            }
        }
        mViewModel.getSwitchesData()
        AppMethodBeat.o(44811)
    }

    private fun showStatus(button: CompoundButton, status: ESwitchStatus?) {
        // A null status, a type missing from the map or any status other than SWITCH_ON shows the
        // switch unchecked.
        when (status) {
            ESwitchStatus.SWITCH_ON -> button.isChecked = true
            else -> button.isChecked = false
        }
    }

    override fun onBackCallback() {
        finish()
    }
}
