/*
 * Adds a constraint Barrier that sits at the start edge of whichever of three buttons lies
 * furthest toward the start, so other seat views can be constrained against it. It observes no
 * state, and its view model is created only because the base class requires one.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView

open class UserNameBarrier(context: Context) : BaseDecorateView<UserNameBarrierModel>() {
    /**
     * The barrier follows only these three ids, so any other view it should respond to must be
     * added to this array.
     */
    private val barrier by lazy {
        Barrier(context).also {
            it.type = Barrier.START
            it.setReferencedIds(intArrayOf(
                R.id.room_id_cupid_add_friend_btn,
                R.id.room_id_cupid_beauty_switch_btn,
                R.id.room_id_cupid_follow_owner_button))
        }
    }

    override fun getView(): View = barrier

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        return ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
    }

    override fun getViewId(): Int = R.id.room_id_cupid_user_name_barrier

    override fun createViewModel(): UserNameBarrierModel {
        return UserNameBarrierModel()
    }

    /**
     * There is nothing to bind, because the barrier's position comes only from the layout of the
     * views it references.
     */
    override fun initView() { }
}
