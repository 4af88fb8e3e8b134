/*
 * Fetches common-activity configs from the server through the proto layer. One call returns the
 * banner list for activity type 1, and the other reports whether the recommend-tab type has any
 * configured activity. Both build a GetCommonActivityReq with a fresh sequence id, the APK channel
 * and the app version code. They send it with the shared defaultParam options and answer through
 * the UI callback.
 */
package sg.bigo.cupid.servicemainpage.banner

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.SendOptions
import live.sg.bigo.svcapi.options.RequestUICallback
import live.sg.bigo.svcapi.options.TimeoutConfig
import sg.bigo.cupid.servicemainpage.banner.proto.GetCommonActivityReq
import sg.bigo.cupid.servicemainpage.banner.proto.GetCommonActivityRes
import sg.bigo.cupid.servicemainpageapi.banner.IBanner
import sg.bigo.cupid.servicemainpageapi.common.CommonActivityConfigInfo
import sg.bigo.cupid.servicemainpageapi.common.ICommonActivity
import sg.bigo.cupid.statis.startup.StartUpReport
import sg.bigo.cupid.util.ChannelUtil
import sg.bigo.common.AppInfo

class BannerImpl : IBanner {

    companion object {

    }

    /**
     * Built once per instance and passed to every ensureSend call in this class.
     */
    val defaultParam: SendOptions = SendOptions.Builder()
            .setTimeout(0)
            .setRetryCount(TimeoutConfig.getTimeout(false))
            .setPriority(2)
            .setEncrypted(false)
            .setCompressed(true)
            .setReliable(false)
            .build()

    override fun pullBannerList(callback: (list: List<CommonActivityConfigInfo>, res: Int) -> Unit) {
        GetCommonActivityReq().apply {
            seq = ProtoSourceHelper.getNextSeqId()
            uid = 1
            types.add(1)
            channel = ChannelUtil.getApkChannel()
            version = AppInfo.getVersionCode()
        }.also { req ->
            StartUpReport.instance?.startPullBanner
            ProtoSourceHelper.getInstance().ensureSend(req, object : RequestUICallback<GetCommonActivityRes>() {
                override fun onUIResponse(res: GetCommonActivityRes) {
                    StartUpReport.instance?.endPullBanner

                    if (res.resCode == 0) {
                        // A response without an entry for type 1 still yields an empty list with
                        // code 0, so the callback never receives null.
                        val list = res.type2activities[1]?.activityConfigs ?: ArrayList()
                        callback.invoke(list, res.resCode)
                        return
                    }

                    // A non-zero server code is passed through unchanged with an empty list; a
                    // timeout instead reports -1.
                    callback.invoke(ArrayList(), res.resCode)
                }

                override fun onUITimeout() {
                    callback.invoke(ArrayList(), -1)
                }
            }, defaultParam)
        }
    }

    override fun getEntrance(callback: (Boolean) -> Unit) {
        val type = ICommonActivity.Type.TAB_RECOMMEND_TYPE.type
        GetCommonActivityReq().apply {
            seq = ProtoSourceHelper.getNextSeqId()
            uid = 1
            types.add(type)
            channel = ChannelUtil.getApkChannel()
            version = AppInfo.getVersionCode()
        }.also { req ->
            ProtoSourceHelper.getInstance().ensureSend(req, object : RequestUICallback<GetCommonActivityRes>() {
                override fun onUIResponse(res: GetCommonActivityRes) {
                    // True only when resCode is 0 and the type's config list exists and is
                    // non-empty; resCode 0 with no entry for the type gives false.
                    callback.invoke(res.resCode == 0 && !res.type2activities[type]?.activityConfigs.isNullOrEmpty())
                }

                override fun onUITimeout() {
                    callback.invoke(false)
                }
            }, defaultParam)
        }
    }
}
