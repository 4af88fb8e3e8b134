package sg.bigo.cupid.featureroom.cupidroom.guard

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ThreadUtils2
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.gift.AbsGiftDisplayHolder

/**
 * Shows one guard entering the room ([GuardEnterRoomManager] hands them on one at a time): the entry slides in, stays
 * for [SHOW_TIME] ms and slides out; then the holder is idle again and its listener hears the count 0. A stopped holder
 * (its fragment destroyed) ends no more entries.
 */
class GuardEnterRoomDisplayHolder : AbsGiftDisplayHolder() {

    private var textView: TextView? = null
    private var stopped = false

    private val hideRunnable = Runnable {
        val view = getView() ?: return@Runnable
        val pushOut = AnimationUtils.loadAnimation(view.context, FeatureRoomRes.Anim.room_gift_item_push_out)
        pushOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                if (stopped) {
                    return
                }
                view.visibility = View.GONE
                setState(0)
                notifyListener(0)
            }
        })
        view.startAnimation(pushOut)
    }

    override fun findViews(root: View) {
        super.findViews(root)
        textView = root.findViewById(R.id.tv_guard_enter_room)
    }

    fun show(entity: GuardEnterRoomEntity) {
        val view = getView() ?: return
        setState(1)
        textView?.text = ResourceUtils.formatString(R.string.room_guard_enter_room, entity.user.name, entity.guard.name)
        view.visibility = View.VISIBLE
        view.startAnimation(AnimationUtils.loadAnimation(view.context, FeatureRoomRes.Anim.room_gift_item_push_in))
        ThreadUtils2.postDelayed(hideRunnable, SHOW_TIME)
    }

    fun setStopped(stopped: Boolean) {
        this.stopped = stopped
        if (stopped) {
            ThreadUtils2.removeCallbacks(hideRunnable)
        }
    }

    companion object {
        const val SHOW_TIME = 3000L
    }
}
