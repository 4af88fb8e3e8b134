package sg.bigo.cupid.featureroom.widget.seat.decoration

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.opensdk.api.struct.BigoRendererView
import sg.bigo.opensdk.api.struct.RendererCanvas
import sg.bigo.opensdk.api.struct.VideoCanvas

private val TAG = "RenderView"

/**
 * The video of the user on a seat: the user's own preview, or the remote video of another user
 * once their media is in the channel; over it the "left for a moment" view while that user's video
 * is muted. A tap on the video is a tap on the seat's user. The seat's video canvas stands in its own
 * renderer view, which it hands to the media engine when it sets a video up.
 */
open class RenderView(context: Context) : BaseDecorateView<RenderViewModel>() {

    private val renderView by lazy { BigoRendererView(context) }

    private val canvas by lazy { RendererCanvas(context).apply { visibility = View.GONE } }

    private val leaveView by lazy { RenderMicLeaveView(context).apply { visibility = View.GONE } }

    override fun createViewModel(): RenderViewModel = RenderViewModel()

    override fun initView() {
        renderView.addView(canvas, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        renderView.addView(leaveView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val media = ServiceLocator.getInstance(ToBMediaApi::class.java)
        viewModel.mMyJoinMic.observe(this, Observer {
            it ?: return@Observer
            Log.i(TAG, "render my video ${it.mediaUid}")
            media.attachRendererView(renderView)
            media.setupLocalVideo(VideoCanvas(it.mediaUid, canvas))
            showBg()
        })
        viewModel.mOtherJoinMic.observe(this, Observer {
            if (it == null) {
                canvas.visibility = View.GONE
                return@Observer
            }
            Log.i(TAG, "render remote video ${it.mediaUid}")
            media.attachRendererView(renderView)
            media.setupRemoteVideo(VideoCanvas(it.mediaUid, canvas))
            showBg()
        })
        viewModel.mShowLeave.observe(this, Observer {
            leaveView.visibility = if (it == true) View.VISIBLE else View.GONE
        })
        renderView.setOnClickListener { onClickVideoView() }
    }

    /** Shows the video's view (a user's video has been set up on it). */
    protected open fun showBg() {
        canvas.visibility = View.VISIBLE
    }

    protected open fun onClickVideoView() {
        val uid = viewModel.seatEntity.uid
        if (uid != 0L) transfer?.clickedUserUid?.value = uid
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        return ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
    }

    override fun getView(): View = renderView

    override fun getViewId() = R.id.room_id_cupid_render_view
}
