package sg.bigo.cupid.widget.recyclerview

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.tencent.matrix.trace.core.AppMethodBeat

// Installs an item animator whose durations are all zero, so item changes are not animated.
fun RecyclerView.setEmptyItemAnimator() {
    AppMethodBeat.i(48314)
    val animator = DefaultItemAnimator()
    animator.addDuration = 0
    animator.changeDuration = 0
    animator.moveDuration = 0
    animator.removeDuration = 0
    // A new animator is created on every call, so these durations affect only this RecyclerView.
    itemAnimator = animator
    AppMethodBeat.o(48314)
}
