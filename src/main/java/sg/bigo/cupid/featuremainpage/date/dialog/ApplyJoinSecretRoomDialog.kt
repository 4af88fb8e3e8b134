/*
 * Shows a fixed-width confirmation dialog for a room id. Its confirm button asks
 * ApplyJoinSecretRoomViewModel to apply, and its cancel button closes the dialog. onViewCreated
 * wires everything: it resolves roomId and sex, passes roomId to the view model, sets the click
 * listeners, optionally loads a price line, and observes two view model flags. Confirm first
 * checks the account service for phone binding and, when binding is needed, shows the binding
 * dialog instead of applying. While the request runs, a non-cancelable progress dialog is shown;
 * moneyNotEnough swaps this dialog for ApplyButMoneyNotEnoughDialog, and applyFinished hides the
 * progress and closes.
 */
package sg.bigo.cupid.featuremainpage.date.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import material.core.MaterialDialog
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.featuremainpage.date.viewmodel.ApplyJoinSecretRoomViewModel
import sg.bigo.cupid.serviceaccountapi.AccountService
import sg.bigo.cupid.serviceroomapi.micopt.IMicPriceInfoApi
import sg.bigo.cupid.serviceroomapi.micopt.PRICE_TYPE
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.ui.SafeDialogFragment
import sg.bigo.common.ScreenUtils
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class ApplyJoinSecretRoomDialog : SafeDialogFragment() {



    var roomId = 0L
    var sex:Short = 0
    var viewModel: ApplyJoinSecretRoomViewModel? = null
    private var progressDlg: MaterialDialog? = null

    /**
     * Builds the progress spinner once and reuses it afterwards; returns the cached instance, or
     * null when the fragment has no context and none was built yet.
     */
    private fun ensureProgressDlg(): MaterialDialog? {
        AppMethodBeat.i(37003)
        context?.also {
            if (progressDlg == null) {
                progressDlg =
                    MaterialDialog.Builder(it).progress(true, 0).cancelable(false)
                        .build()
                progressDlg?.setCancelable(false)
            }
        }
        AppMethodBeat.o(37003)
        return progressDlg
    }

    override fun onStart() {
        AppMethodBeat.i(36999)
        super.onStart()
        // The window is sized here because the layout is inflated without a parent; width is 303
        // dp, height follows content, and the transparent background leaves only the layout's own
        // drawing visible.
        dialog?.window?.apply {
            setLayout(ScreenUtils.dpToPx(303f), ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(0))
        }
        dialog?.setCanceledOnTouchOutside(true)
        AppMethodBeat.o(36999)
    }


    companion object {
        private const val TAG = "ApplyJoinSecretRoomDialog"

        /**
         * Sets the fields directly rather than through arguments; onViewCreated overwrites them
         * only when an arguments bundle is present.
         */
        fun getInstance(roomId:Long,sex:Short): ApplyJoinSecretRoomDialog {
            AppMethodBeat.i(36992)
            return ApplyJoinSecretRoomDialog().apply {
                this.sex = sex
                this.roomId = roomId
            }.also {
                AppMethodBeat.o(36992)
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        AppMethodBeat.i(37000)
        val view = inflater.inflate(
            R.layout.mainpage_dialog_apply_join_secret_room,
            null
        )
        AppMethodBeat.o(37000)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(37001)
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelHelper.getViewModel(this, ApplyJoinSecretRoomViewModel::class.java)
        // Bundle values take precedence over the getInstance values; a bundle missing either key
        // yields 0 for that field.
        arguments?.also {
            roomId = it.getLong("room_id")
            sex = it.getShort("sex")
        }
        viewModel?.roomId = roomId
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            RoomCommonStatReport.WINDOW_SECREAT_ROOM_APPLY_ENSURE.Builder().report()
            Log.i(TAG,"comfirm click")
            //没有绑定手机号弹绑定手机对话框
            if(ServiceLocator.getInstance(AccountService::class.java).isNeedBindPhone()){
                Log.i(TAG,"comfirm click isNeedBindPhone")
                ServiceLocator.getInstance(AccountService::class.java).showBindPhoneDialog(activity,6)
                // Returns before the progress dialog and the apply call, so nothing is left
                // waiting on the view model.
                return@setOnClickListener
            }
            ensureProgressDlg()?.show()
            viewModel?.applySecretRoom()
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            RoomCommonStatReport.WINDOW_SECREAT_ROOM_APPLY_CANCEL.Builder().report()
            dismiss()
        }
        val tvComfirmCostText = requireView().findViewById<TextView>(R.id.tv_comfirm_cost_text)
        // Only a sex value of 1 shows the cost line; its text stays as laid out until the price
        // callback arrives.
        if(sex == 1.toShort()) {
            tvComfirmCostText.visibility = View.VISIBLE
            ServiceLocator.getInstance(IMicPriceInfoApi::class.java).getMicPriceInfo(false, PRICE_TYPE.EXCLUSIVE_MIC_PRICE) { price ->
                val ctx = context ?: return@getMicPriceInfo
                view?.findViewById<TextView>(R.id.tv_comfirm_cost_text)?.text = ctx.getString(R.string.mainpage_apply_join_secret_room_cost, price)
            }
        }else{
            tvComfirmCostText.visibility = View.GONE
        }
        Log.i(TAG,"initObservers")
        viewModel?.apply {
            moneyNotEnough?.observe(this@ApplyJoinSecretRoomDialog, Observer {
                // Null or false values are ignored; only true acts.
                it?.also {
                    if(it){
                        //精灵币数目不足
                        Log.i(TAG,"show no money")
                        RoomCommonStatReport.WINDOW_ROOM_INVITE_CHARGE.Builder().report()
                        // Shown on the parent fragment manager so that it is not owned by this
                        // dialog, which is dismissed right after.
                        ApplyButMoneyNotEnoughDialog().getInstance().show(parentFragmentManager, "")
                        dismiss()
                    }
                }
            })
            applyFinished?.observe(this@ApplyJoinSecretRoomDialog, Observer {
                it?.also {
                    if(it){
                        Log.i(TAG,"hide loading")
                        // Hides the spinner shown by confirm before closing this dialog.
                        ensureProgressDlg()?.dismiss()
                        dismiss()
                    }
                }
            })
        }

        // Reported once each time the view is created.
        RoomCommonStatReport.WINDOW_SECREAT_ROOM_APPLY.Builder().report()
        AppMethodBeat.o(37001)
    }

    /**
     * Only brackets the superclass call with the same trace markers used in the other methods.
     */
    override fun onDestroyView() {
        AppMethodBeat.i(37006)
        super.onDestroyView()
        AppMethodBeat.o(37006)
    }



}
