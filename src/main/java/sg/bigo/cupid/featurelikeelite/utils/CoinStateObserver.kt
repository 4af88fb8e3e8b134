/*
 * Keeps the coin configuration in step with login state and with two module switches. Setup is
 * handed off as a deferred block: it caches the VIDEO_INGOTS and VIDEO_PACKET switch values,
 * starts a CoinConfigCollection fetch and subscribes to the broadcast bus for login success, local
 * logout and kickoff. A switch-change listener compares the live values with the cached pair and
 * refetches only when either one differs. onEvent refetches after login success, and on kickoff or
 * local logout it resets VideoCoinModule and clears the collection's loaded flag.
 */
package sg.bigo.cupid.featurelikeelite.utils

import android.os.Bundle
import android.text.TextUtils

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.eventbus.EventBusFactory
import sg.bigo.cupid.eventbus.EventBus
import sg.bigo.cupid.featurelikeelite.proto.collection.info.CoinConfigCollection
import sg.bigo.cupid.featurelikeelite.ui.coin.module.video.VideoCoinModule
import sg.bigo.cupid.kotlinex.runOnLinkdFirstConnect
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ESwitchType
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ModuleSwitchManager
import sg.bigo.log.Log

class CoinStateObserver : EventBus.Subscriber {
    /**
     * These cached flags are false until the deferred block runs, and a null switch reading is
     * stored as false.
     */
    private var videoModuleOpen: Boolean
    private var newBieModuleOpen: Boolean

    init {
        AppMethodBeat.i(46645)
        this.videoModuleOpen = false
        this.newBieModuleOpen = false
        {
            AppMethodBeat.i(46642)
            val coinStateObserver = this
            val companion = ModuleSwitchManager
            coinStateObserver.videoModuleOpen = companion.instance.getModuleSwitch(ESwitchType.VIDEO_INGOTS) ?: false
            val coinStateObserver2 = this
            coinStateObserver2.newBieModuleOpen = companion.instance.getModuleSwitch(ESwitchType.VIDEO_PACKET) ?: false
            Log.i("CoinStateObserver", "CoinLoginAndLinkedStateObserver  FetchCoinConfigColl init videoModuleOpen = " + this.videoModuleOpen + ", newBieModuleOpen = " + this.newBieModuleOpen)
            CoinConfigCollection().execute()
            EventBusFactory.getBroadcastBus().register(this, "sg.bigo.cupid.action.LOGIN_SUCCESS", "sg.bigo.cupid.action.LOCAL_LOGOUT", "sg.bigo.cupid.action.KICKOFF")
            AppMethodBeat.o(46642)
        }.runOnLinkdFirstConnect()
        // Refetch the coin config whenever one of the module switches changes.
        ModuleSwitchManager.instance.addListener(object : ModuleSwitchManager.OnChangeListener {
            override fun onChange() {
                AppMethodBeat.i(46643)
                val companion = ModuleSwitchManager
                val isModuleOpen = companion.instance.getModuleSwitch(ESwitchType.VIDEO_INGOTS) ?: false
                val isModuleOpen2 = companion.instance.getModuleSwitch(ESwitchType.VIDEO_PACKET) ?: false
                Log.i("CoinStateObserver", "onChange curNewBieModuleOpen = " + isModuleOpen2 + ", curNewBieModuleOpen = " + isModuleOpen2 + ", newBieModuleOpen = " + this@CoinStateObserver.newBieModuleOpen + ", videoModuleOpen = " + this@CoinStateObserver.videoModuleOpen)
                // Example: the cache holds video=false, newbie=true and the live switches read
                // video=true, newbie=true; the first test is true, so both flags are updated and
                // one fetch starts. If neither switch changed, no fetch is made.
                if (isModuleOpen != this@CoinStateObserver.videoModuleOpen || this@CoinStateObserver.newBieModuleOpen != isModuleOpen2) {
                    val coinStateObserver = this@CoinStateObserver
                    // Both fields are overwritten together, so the next onChange compares against
                    // the latest pair.
                    coinStateObserver.newBieModuleOpen = isModuleOpen2
                    coinStateObserver.videoModuleOpen = isModuleOpen
                    CoinConfigCollection().execute()
                }
                AppMethodBeat.o(46643)
            }
        })
        AppMethodBeat.o(46645)
    }

    override fun onEvent(str: String?, bundle: Bundle?) {
        AppMethodBeat.i(46644)
        Log.i("CoinStateObserver", "onBusEvent event = " + str)
        // TextUtils.equals tolerates a null event name; null matches no branch and ends in the
        // final else.
        if (TextUtils.equals(str, "sg.bigo.cupid.action.LOGIN_SUCCESS")) {
            CoinConfigCollection().execute()
            AppMethodBeat.o(46644)
        } else if (TextUtils.equals(str, "sg.bigo.cupid.action.KICKOFF")) {
            VideoCoinModule.getInstance().reset()
            CoinConfigCollection.Companion.setLoaded(false)
            AppMethodBeat.o(46644)
        } else if (TextUtils.equals(str, "sg.bigo.cupid.action.LOCAL_LOGOUT")) {
            VideoCoinModule.getInstance().reset()
            CoinConfigCollection.Companion.setLoaded(false)
            AppMethodBeat.o(46644)
        } else {
            // Every branch calls AppMethodBeat.o with the same id passed to AppMethodBeat.i on
            // entry, so entry and exit stay paired even for unhandled events.
            AppMethodBeat.o(46644)
        }
    }
}
