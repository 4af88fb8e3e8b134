package sg.bigo.cupid.widget.share

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import sg.bigo.cupid.widget.R

/**
 * The share sheet's view: WeChat's friends ("2") and moments ("1"), the channels as ShareHelper names them, and a
 * cancel. A tap on a channel hands it to the [ShareListener]'s onShare, the cancel calls its onClose.
 */
class ShareView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface ShareListener {
        fun onClose()

        fun onShare(shareType: String)
    }

    private var shareListener: ShareListener? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.widget_layout_share_view, this, true)
        findViewById<View>(R.id.ll_share_wechat).setOnClickListener { shareListener?.onShare("2") }
        findViewById<View>(R.id.ll_share_wechat_moment).setOnClickListener { shareListener?.onShare("1") }
        findViewById<View>(R.id.tv_cancel).setOnClickListener { shareListener?.onClose() }
    }

    fun setShareListener(listener: ShareListener) {
        shareListener = listener
    }
}
