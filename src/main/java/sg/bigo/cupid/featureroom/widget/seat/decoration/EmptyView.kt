/*
 * Builds the placeholder for an empty room seat: a full-size panel with a tinted background and a
 * dimmed 28dp icon at its centre. The class gives the base decoration its view model, view, id and
 * layout params. initView ties the view model's mShowEmptyIcon to the panel's visibility and sets
 * a click handler. A click asks the shared transfer object to open the mic dialog when the user is
 * neither owner nor on a mic, and always reports a click statistic.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.roomcheck.RoomEntityManager
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.mobile.android.factory.ServiceLocator

class EmptyView(context: Context) : BaseDecorateView<EmptyViewModel>() {

    override fun createViewModel(): EmptyViewModel {
        AppMethodBeat.i(39899)
        val emptyViewModel = EmptyViewModel()
        AppMethodBeat.o(39899)
        return emptyViewModel
    }

    override fun initView() {
        AppMethodBeat.i(39900)
        // A null value leaves visibility as it was. True shows the panel, and false removes it
        // from layout with GONE.
        mViewModel.mShowEmptyIcon.observe(this, Observer { showEmptyIcon ->
            AppMethodBeat.i(39895)
            showEmptyIcon?.let { emptyView.visibility = if (it) View.VISIBLE else View.GONE }
            AppMethodBeat.o(39895)
        })
        emptyView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                AppMethodBeat.i(39896)
                // The dialog is requested only for a user who is not the owner and whose own uid
                // is not on a mic. If mTransfer or its showMicDialog is null, nothing is
                // requested.
                if (!RoomEntityManager.getRoomEntity().isOwner() && !RoomEntityManager.getRoomEntity().isOnMic(RoomEntityManager.getRoomEntity().myUid)) {
                    mTransfer?.showMicDialog?.value = true
                }

                // This report runs on every click, whether or not the dialog was requested.
                RoomCommonStatReport.CLICK_NORMAL_SEVNE_ROOM_MIC.ClickStat(
                    sesionId = ServiceLocator.getInstance(RoomStatService::class.java).getSessionId()
                ).report()
                AppMethodBeat.o(39896)
            }

        })
        AppMethodBeat.o(39900)
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        AppMethodBeat.i(39901)
        // Match-parent size pinned to all four parent edges makes the panel cover the whole seat
        // area.
        val lp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        AppMethodBeat.o(39901)
        return lp
    }

    override fun getView(): View {
        AppMethodBeat.i(39902)
        val view = emptyView as View
        AppMethodBeat.o(39902)
        return view
    }

    override fun getViewId() = R.id.room_id_cupid_beauty_empty_icon
    /**
     * This is built on first access, from getView or initView. emptyIcon is its only child, 28dp
     * square and centred by the gravity.
     */
    private val emptyView by lazy {
        AppMethodBeat.i(39894)
        val layout = LinearLayout(context).apply {
            gravity= Gravity.CENTER
            orientation = LinearLayout.VERTICAL
            visibility = View.VISIBLE
            setBackgroundResource(emptyBg)
            addView(emptyIcon, ViewGroup.LayoutParams(ScreenUtils.dpToPx(28f), ScreenUtils.dpToPx(28f)))
        }
        AppMethodBeat.o(39894)
        layout
    }
    private val emptyIcon by lazy {
        AppMethodBeat.i(39892)
        val icon = ImageView(context).apply {
            // Half alpha dims the icon against the panel background.
            alpha = 0.5f
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(emptyRes)

        }
        AppMethodBeat.o(39892)
        icon
    }
    /**
     * These plain properties are read by the lazy builders above.
     */
    @DrawableRes
    protected val emptyRes = R.drawable.room_seven_mic_empty
    @ColorRes
    protected val emptyBg = R.color.room_seven_mic_empty_bg

}
