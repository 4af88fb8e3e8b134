package sg.bigo.cupid.featuresetting.privacy

import android.os.Bundle
import android.view.View
import sg.bigo.cupid.featuresetting.R
import sg.bigo.cupid.servicesettingapi.LivingAuthService
import sg.bigo.cupid.widget.BaseDialog
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * The privacy dialog ("/cupid/privacy/privacydialog"): the user agreement and privacy policy that a
 * scene (argument "scene") asks consent to; "agree" keeps the consent, "not now" closes it.
 */
class PrivacyDialogComponent : BaseDialog() {

    override fun getProgressDialog(): Int = R.layout.setting_dialog_privacy

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tv_setting_privacy_agree).setOnClickListener {
            ServiceLocator.getInstance(LivingAuthService::class.java)
                .agree(requireContext(), arguments?.getInt("scene") ?: 0)
            dismiss()
        }
        view.findViewById<View>(R.id.tv_setting_privacy_not_now).setOnClickListener { dismiss() }
    }
}
