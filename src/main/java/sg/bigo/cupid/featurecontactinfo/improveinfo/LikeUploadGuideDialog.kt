/*
 * Fills the shared upload-guide dialog with like-result content. initView reads the other user's
 * avatar and a success flag from the fragment arguments. The flag picks the weak or strong title
 * and message, and which report actions the show, cancel and confirm events send. initHeaderView
 * builds a row of the user's own avatar, a like icon and the other user's avatar. The header reads
 * both fields, so it reflects the arguments only if initView has already run; otherwise it sees a
 * true flag and a null avatar.
 */
package sg.bigo.cupid.featurecontactinfo.improveinfo

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featurecontactinfo.R
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.recommend.RecommendReport
import sg.bigo.cupid.widget.BaseUploadGuideDialog
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.log.Log

class LikeUploadGuideDialog : BaseUploadGuideDialog() {

    private var mLikeAvatar: String? = null
    /**
     * Defaults to true, so a missing argument bundle or key gives the weak, like-succeeded
     * variant.
     */
    private var mLikeSuccessFlag: Boolean = true

    override fun initView() {
        AppMethodBeat.i(44473)
        super.initView()
        arguments?.apply {
            mLikeAvatar = getString("key_other_avatar")
            /** 喜欢是否成功，成功就是弱提示，失败就是强提示*/
            mLikeSuccessFlag = getBoolean("key_like_success", true)
        }

        title?.text = if (mLikeSuccessFlag) ResourceUtils.getString(R.string.contactinfo_upload_avatar_home_title_weak) else ResourceUtils.getString(
            R.string.contactinfo_upload_avatar_home_title_strong
        )
        message?.text = if (mLikeSuccessFlag) ResourceUtils.getString(R.string.contactinfo_upload_avatar_home_message_weak) else ResourceUtils.getString(
            R.string.contactinfo_upload_avatar_home_message_strong
        )
        // Only title and message depend on the flag; the cancel text is always the weak one and
        // the confirm text always the strong one.
        cancel?.text = ResourceUtils.getString(R.string.contactinfo_upload_avatar_cancel_weak)
        confirm?.text = ResourceUtils.getString(R.string.contactinfo_upload_avatar_confirm_strong)
        if (mLikeSuccessFlag) {
            RecommendReport.ACTION_SHOW_LIKE_GUIDE_UPLOAD_DIALOG.Report().report()
        } else {
            RecommendReport.ACTION_SHOW_LIKE_FORCE_UPLOAD_DIALOG.Report().report()
        }
        AppMethodBeat.o(44473)
    }

    override fun initHeaderView() {
        AppMethodBeat.i(44474)
        val mContext = context
        // Without a context no view can be built, so the method logs, closes its AppMethodBeat
        // section and returns with nothing added to the header.
        if(mContext == null){
            Log.e(TAG,"initHeaderView failed -> context null")
            AppMethodBeat.o(44474)
            return
        }
        val likeDialogIconView = ImageView(mContext).apply {
            setImageResource(
                if (mLikeSuccessFlag)
                    R.drawable.contactinfo_guide_upload_avatar_dialog_like_icon
                else
                    R.drawable.contactinfo_guide_upload_avatar_dialog_like_fail
            )
            // The 36dp icon is pinned to all four parent edges, which centres it in the header;
            // the avatars are then placed around it.
            val params = ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(36f), ScreenUtils.dpToPx(36f))
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams = params
            // The id must be set before the avatars' params read it, because their endToStart and
            // startToEnd constraints point at this view.
            id = R.id.contactinfo_guide_upload_dialog_like_icon
        }
        headerLayout?.addView(likeDialogIconView)

        /** 本人头像 */
        val likeAvatarSelf = CupidImageView(mContext).apply {
            setIsAsCircle(true)
            setImageURL(ProtoConfig.getAvatar())
            background = ResourceUtils.getDrawable(R.drawable.contactinfo_guide_upload_avatar_round_grey)
            val space1 = ScreenUtils.dpToPx(1f)
            // The 1dp padding keeps a thin ring of the grey round background visible around the
            // circular image.
            setPadding(space1, space1, space1, space1)
        }
        // With 72dp avatars and 10dp gaps on each side of the 36dp icon, the row is 72+10+36+10+72
        // = 200dp wide; each avatar is centred vertically but anchored horizontally only to the
        // icon.
        val params1 = ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(72f), ScreenUtils.dpToPx(72f))
        params1.endToStart = likeDialogIconView.id
        params1.marginEnd = ScreenUtils.dpToPx(10f)
        params1.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params1.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        likeAvatarSelf.layoutParams = params1
        headerLayout?.addView(likeAvatarSelf)

        /** 对方头像 */
        val likeAvatarOther = CupidImageView(mContext).apply {
            setIsAsCircle(true)
            // mLikeAvatar is still null here when the argument is absent or initView has not run.
            setImageURL(mLikeAvatar)
            background = ResourceUtils.getDrawable(R.drawable.contactinfo_guide_upload_avatar_round_grey)
            val space1 = ScreenUtils.dpToPx(1f)
            setPadding(space1, space1, space1, space1)
        }
        val params2 = ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(72f), ScreenUtils.dpToPx(72f))
        params2.startToEnd = likeDialogIconView.id
        params2.marginStart = ScreenUtils.dpToPx(10f)
        params2.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params2.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        likeAvatarOther.layoutParams = params2
        headerLayout?.addView(likeAvatarOther)
        AppMethodBeat.o(44474)
    }

    override fun reportCancelClickEvent() {
        AppMethodBeat.i(44475)
        if (mLikeSuccessFlag) {
            RecommendReport.ACTION_CLICK_LIKE_GUIDE_UPLOAD_DIALOG_CANCEL.Report().report()
        } else {
            RecommendReport.ACTION_CLICK_LIKE_FORCE_UPLOAD_DIALOG_CANCEL.Report().report()
        }
        AppMethodBeat.o(44475)
    }

    override fun reportConfirmClickEvent() {
        AppMethodBeat.i(44476)
        if (mLikeSuccessFlag) {
            RecommendReport.ACTION_CLICK_LIKE_GUIDE_UPLOAD_DIALOG_CONFIRM.Report().report()
        } else {
            RecommendReport.ACTION_CLICK_LIKE_FORCE_UPLOAD_DIALOG_CONFIRM.Report().report()
        }
        AppMethodBeat.o(44476)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(44480)
        super.onDestroyView()
        AppMethodBeat.o(44480)
    }

    companion object {
        private const val TAG = "LikeUploadGuideDialog"
    }
}
