package sg.bigo.cupid.featuresearch.adapter

import android.content.Context

import com.opensource.svgaplayer.SVGAImageView
import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.featuresearch.R
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder

class SearchListAdapter(context: Context) : BaseRecyclerAdapter(context) {
    init {
        AppMethodBeat.i(36680)
        AppMethodBeat.o(36680)
    }

    /**
     * Every item layout must contain R.id.svg_status; without it, attach and detach throw.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        AppMethodBeat.i(36679)
        super.onViewAttachedToWindow(holder)
        // The animation starts only when the status view already holds a drawable. Detach stops it
        // in every case.
        if (holder.itemView.findViewById<SVGAImageView>(R.id.svg_status).drawable != null)
            holder.itemView.findViewById<SVGAImageView>(R.id.svg_status).startAnimation()
        AppMethodBeat.o(36679)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        AppMethodBeat.i(36678)
        super.onViewDetachedFromWindow(holder)
        holder.itemView.findViewById<SVGAImageView>(R.id.svg_status).stopAnimation()
        AppMethodBeat.o(36678)
    }
}
