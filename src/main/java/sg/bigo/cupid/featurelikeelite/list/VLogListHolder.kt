package sg.bigo.cupid.featurelikeelite.list

import android.view.View
import android.widget.TextView
import sg.bigo.cupid.featurelikeelite.R
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder

/** One video of the list: its cover, text, poster and likes; a tap opens it. */
class VLogListHolder(itemView: View, adapter: BaseRecyclerAdapter) : BaseViewHolder<VLogListBean>(itemView, adapter) {
    private val cover = itemView.findViewById<CupidImageView>(R.id.iv_cover)
    private val text = itemView.findViewById<TextView>(R.id.tv_msg)
    private val name = itemView.findViewById<TextView>(R.id.tv_name)
    private val likes = itemView.findViewById<TextView>(R.id.tv_like_count)

    override fun updateItem(item: VLogListBean, position: Int) {
        val video = item.videoSimpleItem
        cover.setImageURL(video.resizeCoverUrl ?: video.cover_url)
        text.text = video.msg_text
        name.text = video.name
        likes.text = video.like_count.toString()
        itemView.setOnClickListener { (attachFragment as? VlogListPage)?.openDetail(position) }
    }
}
