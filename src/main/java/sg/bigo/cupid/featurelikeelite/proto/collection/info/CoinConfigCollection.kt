package sg.bigo.cupid.featurelikeelite.proto.collection.info

import live.sg.bigo.svcapi.options.RequestUICallback
import sg.bigo.cupid.featurelikeelite.proto.b.GetTreasureTaskRes
import sg.bigo.cupid.featurelikeelite.proto.collection.info.task.Task
import sg.bigo.cupid.featurelikeelite.proto.model.TreasureInfo
import sg.bigo.cupid.featurelikeelite.ui.coin.module.newbie.NewbieDialogModule
import sg.bigo.cupid.featurelikeelite.ui.coin.module.video.VideoCoinModule
import sg.bigo.cupid.featurelikeelite.ui.coin.util.TreasureHelper
import sg.bigo.cupid.featurelikeelite.ui.detail.utils.CoinConfigFetcher
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ESwitchType
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ModuleSwitchManager
import sg.bigo.log.Log

/**
 * The coin config: asks the server for the treasure tasks of the coin modules that are on (the video
 * watch task with VIDEO_INGOTS, the newbie gift with VIDEO_PACKET) and hands them to the video coin
 * module and the newbie dialog module. The collection job runs it until one answer has come.
 */
class CoinConfigCollection : Task {
    companion object {
        @Volatile
        private var loaded = false

        fun setLoaded(loaded: Boolean) {
            this.loaded = loaded
        }
    }

    override fun execute() {
        val switches = ModuleSwitchManager.instance
        val types = ArrayList<Int>()
        if (switches.getModuleSwitch(ESwitchType.VIDEO_INGOTS) == true) {
            types.add(TreasureInfo.TREASURE_TYPE_VIDEO_TASK)
        }
        if (switches.getModuleSwitch(ESwitchType.VIDEO_PACKET) == true) {
            types.add(TreasureInfo.TREASURE_TYPE_NEWBIE_GIFT)
        }
        CoinConfigFetcher.fetchCoinConfig(types, object : RequestUICallback<GetTreasureTaskRes>() {
            override fun onUIResponse(res: GetTreasureTaskRes) {
                Log.i("CoinLet", "fetchCoinConfig res = $res")
                if (res.resCode != 0) {
                    return
                }
                loaded = true
                val newBie = TreasureHelper.toNewBieCoinBean(res.treasureTasks[TreasureInfo.TREASURE_TYPE_NEWBIE_GIFT])
                VideoCoinModule.getInstance().handleServerResponse(
                        TreasureHelper.toVideoCoinBean(res.treasureTasks[TreasureInfo.TREASURE_TYPE_VIDEO_TASK]), newBie)
                NewbieDialogModule.getInstance().startTask(0, newBie)
            }

            override fun onUITimeout() {
                Log.w("CoinLet", "fetchCoinConfig timeout")
            }
        })
    }

    override fun isReady() = !loaded

    override fun getPriority() = 0

    override fun compareTo(other: Task) = getPriority().compareTo(other.getPriority())
}
