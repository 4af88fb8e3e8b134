/*
 * Seat decoration: a 16dp ImageView that shows a mute icon while the view model's mShowMuteIcon
 * LiveData holds true. createViewModel supplies the MuteIconViewModel, initView observes it with
 * this object as lifecycle owner, and getView, getLayoutParams and getViewId give the view, its
 * constraints and its id. The ImageView is built lazily on first access and starts GONE, so it
 * stays hidden until the LiveData emits true.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView

open class MuteIcon(
    context: Context
) : BaseDecorateView<MuteIconViewModel>() {

    init {
        AppMethodBeat.i(40073)
        AppMethodBeat.o(40073)
    }

    final override fun createViewModel(): MuteIconViewModel {
        AppMethodBeat.i(40069)
        return MuteIconViewModel().apply { AppMethodBeat.o(40069) }
    }

    final override fun initView() {
        AppMethodBeat.i(40070)
        viewModel.mShowMuteIcon.observe(this,
            Observer { isShow ->
                AppMethodBeat.i(40064)
                // A null value is ignored and keeps the current visibility. False uses GONE rather
                // than INVISIBLE, so the icon gives up its 16dp slot in the layout.
                if (isShow != null) {
                    muteIcon.visibility = if (isShow) View.VISIBLE else View.GONE
                }
                AppMethodBeat.o(40064)
            })
        AppMethodBeat.o(40070)
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        AppMethodBeat.i(40071)
        val params = ConstraintLayout.LayoutParams(
            ScreenUtils.dpToPx(16f),
            ScreenUtils.dpToPx(16f)
        )
        // The icon sits right after the nickname view and is centred on it vertically by the top
        // and bottom constraints. Its end is bound to the user-name barrier with a 4dp gap.
        params.startToEnd = FeatureRoomRes.IdRes.room_id_cupid_nickname
        params.bottomToBottom = FeatureRoomRes.IdRes.room_id_cupid_nickname
        params.topToTop = FeatureRoomRes.IdRes.room_id_cupid_nickname
        params.endToStart = FeatureRoomRes.IdRes.room_id_cupid_user_name_barrier
        params.marginEnd = ScreenUtils.dpToPx(4f)
        AppMethodBeat.o(40071)
        return params
    }

    /**
     * Lazy creation means getMuteIconResId, which a subclass may override, is called on first
     * access rather than during construction. It also means the same ImageView instance is
     * returned on every later access.
     */
    private val muteIcon: ImageView by lazy {
        AppMethodBeat.i(40065)
        ImageView(context).apply {
            AppMethodBeat.i(40066)
            visibility = View.GONE
            setImageResource(getMuteIconResId())
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            AppMethodBeat.o(40066)
        }.apply { AppMethodBeat.o(40065) }
    }

    // Subclasses may supply a different icon
    protected open fun getMuteIconResId(): Int {
        return FeatureRoomRes.Drawable2.room_icon_mute
    }

    final override fun getView(): View {
        AppMethodBeat.i(40072)
        return muteIcon.apply {
            AppMethodBeat.o(40072)
        }
    }

    /**
     * The method is final, so every instance, subclasses included, reports this same view id.
     */
    final override fun getViewId(): Int {
        return FeatureRoomRes.IdRes.room_id_cupid_mute_icon
    }

}
