/*
 * Adapter for recommended-room rows that runs each row's SVGA status animation only while the row
 * is attached to the window. It starts the animation again on attach and stops it on detach.
 */
package sg.bigo.cupid.featureroom.cupidroom.recommend

import android.content.Context
import com.opensource.svgaplayer.SVGAImageView
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featureroom.FeatureRoomRes.IdRes
import sg.bigo.cupid.featureroom.base.BaseRoomDialog
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder

class RecommendRoomListAdapter : BaseRecyclerAdapter {

    constructor(attchFragment: BaseRoomDialog, context: Context) : super(attchFragment, context) {
        AppMethodBeat.i(39428)
        AppMethodBeat.o(39428)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder<*>) {
        AppMethodBeat.i(39426)
        super.onViewAttachedToWindow(holder)
        // Rows whose bind cleared the drawable, because the bean had no video item, are not
        // restarted.
        if (holder.itemView.findViewById<SVGAImageView>(IdRes.room_status).drawable != null) holder.itemView.findViewById<SVGAImageView>(IdRes.room_status).startAnimation()
        AppMethodBeat.o(39426)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder<*>) {
        AppMethodBeat.i(39427)
        super.onViewDetachedFromWindow(holder)
        // The animation is stopped on every detach, whether or not it is running.
        holder.itemView.findViewById<SVGAImageView>(IdRes.room_status).stopAnimation()
        AppMethodBeat.o(39427)
    }
}
