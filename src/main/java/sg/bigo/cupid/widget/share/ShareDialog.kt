/*
 * A dialog fragment that shows a ShareView pinned to the bottom of the screen. When the user picks
 * a share type, it reports a click stat, builds share parameters around a link, hands them to
 * ShareHelper.share2 and dismisses itself. The listener is created at construction, attached in
 * onCreateView, and the window is laid out in onStart.
 */
package sg.bigo.cupid.widget.share

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.bigohttp.switcher.HostReplacer
import sg.bigo.common.AppInfo
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.share.ShareHelper
import sg.bigo.cupid.statis.share.EShareSource
import sg.bigo.cupid.statis.share.ShareStatReport
import sg.bigo.cupid.ui.SafeDialogFragment
import sg.bigo.cupid.widget.R

class ShareDialog : SafeDialogFragment() {
    /**
     * The listener is built in init so it already exists when onCreateView attaches it to the
     * view.
     */
    private val mShareListener: ShareView.ShareListener

    init {
        AppMethodBeat.i(48319)

        mShareListener = object : ShareView.ShareListener {
            override fun onClose() {
                AppMethodBeat.i(48315)
                dismiss()
                AppMethodBeat.o(48315)
            }

            override fun onShare(shareType: String) {
                AppMethodBeat.i(48316)
                // If the host activity is absent, finishing or destroyed, the method returns
                // without reporting, sharing or dismissing, so the dialog stays open.
                if (activity == null || activity!!.isFinishing) {
                    AppMethodBeat.o(48316)
                    return
                }
                if (activity != null && activity!!.isDestroyed) {
                    AppMethodBeat.o(48316)
                    return
                }
                // The click stat is sent before the share is attempted.
                reportShareClickEvent(shareType)
                // The link's query carries the short id, the device id and the version code, read
                // again on each tap.
                val targetUrl =
                    "https://cdn.example/live/cupid/app-14561/share.html?storyId=16246&shortid=${ProtoConfig.getShortId()}&deviceid=${ProtoConfig.getDeviceId()}&clientVersion=${AppInfo.getVersionCode()}"
                // The link is passed through HostReplacer.replaceHost, and its result, not the raw
                // string, becomes the target URL.
                val shareContext = HostReplacer.replaceHost(targetUrl)
                // The bitmap is decoded from a drawable resource on every share tap and attached
                // to the parameters.
                val ivShareContext = BitmapFactory.decodeResource(
                    context!!.resources,
                    R.drawable.widget_ic_share_launch_app
                )
                // The title and summary are fixed strings, and the tag records the chosen share
                // type.
                val shareParams = ShareHelper.ShareParams()
                    .setTitle("同城单身异性邀请你相亲")
                    .setSummary("视频相亲交友，随时随地，想聊就聊")
                    .setTargetUrl(shareContext)
                    .setTag(shareType)
                    .setBitmap(ivShareContext)
                // The share runs only if an activity is still attached, but the dismiss that
                // follows runs either way.
                activity?.let {
                    ShareHelper.share2(
                        it,
                        shareParams,
                        shareType,
                        "1"
                    )
                }
                dismiss()
                AppMethodBeat.o(48316)
            }
        }

        AppMethodBeat.o(48319)
    }

    /**
     * Type "1" reports CLICK_WHCHAT_MOMENT_SHARE and type "2" reports CLICK_WECHAT_SHARE, both
     * with the SHARE_MINE_TAB source. Any other type reports nothing.
     */
    private fun reportShareClickEvent(shareType: String) {
        AppMethodBeat.i(48321)
        when (shareType) {
            "1" -> {
                ShareStatReport.CLICK_WHCHAT_MOMENT_SHARE.ReportEvent(EShareSource.SHARE_MINE_TAB.source)
                    .report()
            }
            "2" -> {
                ShareStatReport.CLICK_WECHAT_SHARE.ReportEvent(EShareSource.SHARE_MINE_TAB.source).report()
            }
        }
        AppMethodBeat.o(48321)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppMethodBeat.i(48317)
        // The view is built in code rather than inflated. The show stat is reported each time the
        // view is created, so a recreated view reports it again.
        val shareView = ShareView(inflater.context)
        shareView.setShareListener(mShareListener)
        ShareStatReport.SHOW_SHARE_DIALOG.ReportEvent(EShareSource.SHARE_MINE_TAB.source).report()
        AppMethodBeat.o(48317)
        return shareView
    }

    /**
     * The window is styled here because the dialog and its window exist by onStart. It spans the
     * full width at content height, sits at the bottom, has a transparent background so only the
     * ShareView draws, and uses the widget animation. A touch outside cancels it.
     */
    override fun onStart() {
        AppMethodBeat.i(48318)
        super.onStart()
        val dialog = dialog!!

        val window = dialog.window

        val lp = window?.attributes

        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp?.gravity = Gravity.BOTTOM
        window?.attributes = lp
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        window?.setWindowAnimations(R.style.WidgetDialogAnimation)
        dialog.setCanceledOnTouchOutside(true)
        AppMethodBeat.o(48318)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(48324)
        super.onDestroyView()
        AppMethodBeat.o(48324)
    }
}
