/*
 * Bottom dialog whose content is a ShareView. It reports a show event when its view is created. On
 * each share tap it reports the click, builds share parameters and hands them to ShareHelper, then
 * dismisses itself. Both statistics events use a source value derived from the current room's type
 * by mapToReportSourceType.
 */
package sg.bigo.cupid.featureroom.cupidroom.sharedialog

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import sg.bigo.common.AppInfo
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomBottomDialog
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicenetwork.http2.HttpHostReplacer
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.share.ShareHelper
import sg.bigo.cupid.statis.share.EShareSource
import sg.bigo.cupid.statis.share.ShareStatReport
import sg.bigo.cupid.widget.share.ShareView
import sg.bigo.mobile.android.factory.ServiceLocator

class RoomShareDialog : BaseRoomBottomDialog() {


    private val shareListener = object : ShareView.ShareListener {
        override fun onClose() {
            dismiss()
        }

        override fun onShare(shareType: String) {
            // No share happens when the activity is missing, finishing or destroyed. The later
            // context!! relies on these guards having passed.
            if (activity == null || activity?.isFinishing == true) {
                return
            }
            if (activity?.isDestroyed == true) {
                return
            }
            // The click is reported before the share starts, so it is counted even if the share
            // itself does not complete.
            reportShareClick(shareType)

            // The share URL carries the short id, the device id and the app version code as query
            // parameters. It is passed through HttpHostReplacer.replaceHost before use.
            val url = ServiceLocator.getInstance(HttpHostReplacer::class.java)
                .replaceHost("https://h5-static.share.example/live/cupid/app-14561/share.html?storyId=16246&shortid=${ProtoConfig.getShortId()}&deviceid=${ProtoConfig.getDeviceId()}&clientVersion=${AppInfo.getVersionCode()}")
            val bitmap = BitmapFactory.decodeResource(context!!.resources, R.drawable.widget_ic_share_tuodan)
            val shareParams = ShareHelper.ShareParams().setTitle("您的好友邀请您来脱单！")
                .setSummary("还在单身吗？快来相亲房间在线脱单！")
                .setTargetUrl(url)
                .setTag(shareType).setBitmap(bitmap)
            activity?.let {
                // The shareType is passed both as the share type and as the params tag, along with
                // the fixed argument "1".
                ShareHelper.share2(it, shareParams, shareType, "1")
            }
            // The dialog is dismissed after a share attempt even if the activity became null at
            // the let call.
            dismiss()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ShareView(inflater.context).also {
            it.setShareListener(shareListener)
            ShareStatReport.SHOW_SHARE_DIALOG.ReportEvent(mapToReportSourceType()).report()
        }
    }

    private fun mapToReportSourceType(): Int {
        // For example, a VOICE_ROOM_TYPE room reports SHARE_VOICE_ROOM.source, and any room type
        // not listed reports SHARE_UNKNOWN.source.
        return when (roomEntity.roomType) {
            ERoomType.CUPID_ROOM -> EShareSource.SHARE_CUPID_ROOM.source
            ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE -> EShareSource.SHARE_VIDEO_ROOM.source
            ERoomType.VOICE_ROOM_TYPE -> EShareSource.SHARE_VOICE_ROOM.source
            else -> EShareSource.SHARE_UNKNOWN.source
        }
    }

    private fun reportShareClick(shareType: String) {
        // Only the types "1" and "2" send a click event. Any other shareType is still shared but
        // is not reported.
        when (shareType) {
            "1" -> {
                ShareStatReport.CLICK_WHCHAT_MOMENT_SHARE.ReportEvent(mapToReportSourceType()).report()
            }
            "2" -> {
                ShareStatReport.CLICK_WECHAT_SHARE.ReportEvent(mapToReportSourceType()).report()
            }
        }
    }
}
