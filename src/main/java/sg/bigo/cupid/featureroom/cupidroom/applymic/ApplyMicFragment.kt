/*
 * Shows two apply-mic controls and a tip line, driven by LiveData that the host CupidRoomActivity
 * exposes. onViewCreated first styles both controls as disabled, then subscribes observers that
 * change the look as values arrive. Both controls follow the same enable stream, while each has
 * its own red-point stream. A true value on the pay stream starts a rose recharge for the
 * mic-apply page, and the state observer may write back to the stream it watches.
 */
package sg.bigo.cupid.featureroom.cupidroom.applymic

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomActivity
import sg.bigo.cupid.servicechargeapi.IRecharge
import sg.bigo.cupid.servicechargeapi.report.PayFromPage
import sg.bigo.mobile.android.factory.ServiceLocator

class ApplyMicFragment : Fragment() {

    private var roomActivity: CupidRoomActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null when the host is not CupidRoomActivity, and then initData registers no
        // observers.
        roomActivity = activity as? CupidRoomActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(FeatureRoomRes.LayoutRes.cupid_fragment_mic_apply, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews sets the starting look, disabled with no live data applied; observers added by
        // initData then override it with emitted values.
        initViews()
        initData()
    }

    private fun initViews() {
        // Both controls get 24dp horizontal and 8dp vertical button padding. The `!!` throws if
        // the red-point drawable lookup returns null.
        view?.findViewById<ApplyMicView>(FeatureRoomRes.IdRes.applyMic1)?.apply {
            button.setPadding(
                ScreenUtils.dpToPx(24f),
                ScreenUtils.dpToPx(8f),
                ScreenUtils.dpToPx(24f),
                ScreenUtils.dpToPx(8f)
            )
            setBigButtonText(getText(
                FeatureRoomRes.StringRes.cupid_mic_apply
            ).toString())
            setEnable(false)
            setRedPointDrawable(ResourceUtils.getDrawable(FeatureRoomRes.DrawableRes.cupid_shape_apply_mic_red_point)!!)
        }
        view?.findViewById<ApplyMicView>(FeatureRoomRes.IdRes.applyMic2)?.apply {
            button.setPadding(
                ScreenUtils.dpToPx(24f),
                ScreenUtils.dpToPx(8f),
                ScreenUtils.dpToPx(24f),
                ScreenUtils.dpToPx(8f)
            )
            setBigButtonText(getText(
                FeatureRoomRes.StringRes.cupid_mic_apply_second
            ).toString())
            setEnable(false)
            setRedPointDrawable(ResourceUtils.getDrawable(FeatureRoomRes.DrawableRes.cupid_shape_apply_mic_red_point)!!)
            // Only the second control calls setKeepRedPoint(false); the first keeps whatever
            // ApplyMicView sets by default.
            setKeepRedPoint(false)
        }
    }

    private fun initData() {
        // Observers use the fragment's view lifecycle as owner, so they are removed when the
        // view is destroyed.
        viewLifecycleOwner.let {
            // A null emission counts as false, so both controls become disabled.
            roomActivity?.applyMicEnableLiveData?.observe(it, Observer {
                view?.findViewById<ApplyMicView>(FeatureRoomRes.IdRes.applyMic1)
                    ?.setEnable(it ?: false)
            })
            roomActivity?.applyMicEnableLiveData?.observe(it, Observer {
                view?.findViewById<ApplyMicView>(FeatureRoomRes.IdRes.applyMic2)
                    ?.setEnable(it ?: false)
            })
            roomActivity?.applyMicTipLiveData?.observe(it, MicTipObserver())
            roomActivity?.applyMicRedPointLiveData?.observe(it, ApplyMicRedPointObserver())
            roomActivity?.secondApplyRedPointLiveData?.observe(it, SecondApplyMicRedPointObserver())
            roomActivity?.applyMicLiveData?.observe(it, ApplyMicStateObserver())
            roomActivity?.applyMicPayLiveData?.observe(it, ApplyMicPayObserver())
        }
    }

    inner class ApplyMicRedPointObserver : Observer<Boolean> {
        override fun onChanged(value: Boolean?) {
            // requireView throws if no view exists. These observers run only while the view
            // lifecycle owner is active, so the view is present when they fire.
            requireView().findViewById<ApplyMicView>(FeatureRoomRes.IdRes.applyMic1)
                .setRedPointVisible(value ?: false)
        }
    }

    inner class SecondApplyMicRedPointObserver : Observer<Boolean> {
        override fun onChanged(value: Boolean?) {
            requireView().findViewById<ApplyMicView>(FeatureRoomRes.IdRes.applyMic2)
                .setRedPointVisible(value ?: false)
        }
    }

    inner class MicTipObserver : Observer<String> {
        override fun onChanged(value: String?) {
            // isEmpty is true for both null and "", so either hides the tip; any other text shows
            // it and replaces its content.
            if (TextUtils.isEmpty(value)) {
                requireView().findViewById<TextView>(FeatureRoomRes.IdRes.mic_tip).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(FeatureRoomRes.IdRes.mic_tip).visibility = View.VISIBLE
                requireView().findViewById<TextView>(FeatureRoomRes.IdRes.mic_tip).text = value
            }
        }
    }

    inner class ApplyMicPayObserver : Observer<Boolean> {
        override fun onChanged(value: Boolean?) {
            // Null and false do nothing; only an explicit true starts the recharge.
            if (value == true) {
                // With no attached activity there is no context for the recharge, so the emission
                // is dropped.
                activity?.let {
                    val chargeService = ServiceLocator.getInstance(IRecharge::class.java)
                    chargeService.simpleRechargeRose(it, PayFromPage.FROM_MIC_APPLY)
                }
            }
        }
    }

    inner class ApplyMicStateObserver : Observer<Boolean> {
        override fun onChanged(value: Boolean?) {
            // This observer listens to applyMicLiveData and also writes to it. Writing only when
            // the stored value is not already true keeps a repeated true from setting the value
            // again, which would dispatch back to this observer.
            if (value == true && roomActivity?.applyMicLiveData?.value != true) {
                roomActivity?.applyMicLiveData?.value = true
            }
        }
    }
}
