/*
 * Fills the shared upload-guide dialog from its base class with contact-info content. That content
 * is a single icon covering the header area, fixed title, message and button texts, and one stat
 * report each for showing and for the two buttons. The overrides supply only the header view, the
 * strings and which report each event sends.
 */
package sg.bigo.cupid.featurecontactinfo.improveinfo

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featurecontactinfo.R
import sg.bigo.cupid.statis.roomstat.OthersCommonStatReport
import sg.bigo.cupid.widget.BaseUploadGuideDialog

class ContactInfoUploadGuideDialog : BaseUploadGuideDialog() {

    override fun initHeaderView() {
        AppMethodBeat.i(44466)
        // The icon fills whatever size headerLayout gives it, since both dimensions are
        // MATCH_PARENT and no constraints are set; if headerLayout is null, the icon is built but
        // never added.
        val contactInfoIconView = ImageView(context).apply {
            setImageResource(R.drawable.contactinfo_guide_upload_avatar_contact_icon)
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        }
        headerLayout?.addView(contactInfoIconView)
        AppMethodBeat.o(44466)
    }

    override fun initView() {
        AppMethodBeat.i(44467)
        super.initView()
        title?.text = ResourceUtils.getString(R.string.contactinfo_upload_avatar_contact_title)
        message?.text = ResourceUtils.getString(R.string.contactinfo_upload_avatar_contact_message)
        cancel?.text = ResourceUtils.getString(R.string.contactinfo_upload_avatar_cancel_strong)
        confirm?.text = ResourceUtils.getString(R.string.contactinfo_upload_avatar_confirm_strong)

        // The show event is sent once per initView call, after the texts are set.
        OthersCommonStatReport.SHOW_CONTACT_INFO_GUIDE_DIALOG.Params().send()
        AppMethodBeat.o(44467)
    }

    override fun reportConfirmClickEvent() {
        AppMethodBeat.i(44468)
        OthersCommonStatReport.CLICK_CONTACT_INFO_GUIDE_DIALOG_CONFIRM.Params().send()
        AppMethodBeat.o(44468)
    }

    override fun reportCancelClickEvent() {
        AppMethodBeat.i(44469)
        OthersCommonStatReport.CLICK_CONTACT_INFO_GUIDE_DIALOG_CANCEL.Params().send()
        AppMethodBeat.o(44469)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(44472)
        super.onDestroyView()
        AppMethodBeat.o(44472)
    }
}
