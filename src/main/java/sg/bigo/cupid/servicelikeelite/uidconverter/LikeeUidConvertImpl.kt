/*
 * Keeps the uid returned by the conversion request in memory and in UserPrefs. A fetch is launched
 * in appScope each time the module switch reports MAIN_TAB_VLOG as true. Logout and kickoff events
 * clear only the in-memory value, so the next fetch asks the server again. When YYGlobals is not
 * bound, readers get the stored pref; otherwise they get the in-memory value.
 */
package sg.bigo.cupid.servicelikeelite.uidconverter

import android.os.Bundle
import android.text.TextUtils
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.eventbus.EventBusFactory
import sg.bigo.cupid.eventbus.EventBus
import sg.bigo.cupid.pref.UserPrefs
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ESwitchType
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ModuleSwitchManager
import sg.bigo.cupid.statis.ILikeeUidConvertApi

class LikeeUidConvertImpl : EventBus.Subscriber, ModuleSwitchManager.OnChangeListener, ILikeeUidConvertApi {

    /**
     * 0 means no uid is held; every failed path returns 0.
     */
    private var likeeUid: Long = 0L

    /**
     * Registers with both sources during construction, so onChange and onEvent can fire as soon as
     * the object exists.
     */
    init {
        ModuleSwitchManager.instance.addListener(this)
        EventBusFactory.getBroadcastBus().register(this, "sg.bigo.cupid.action.LOCAL_LOGOUT",
                "sg.bigo.cupid.action.KICKOFF")
    }

    override fun onEvent(event: String?, extras: Bundle?) {
        if (TextUtils.equals(event, "sg.bigo.cupid.action.KICKOFF")) {
            // The copy saved in UserPrefs is left as it is.
            likeeUid = 0L
        } else if (TextUtils.equals(event, "sg.bigo.cupid.action.LOCAL_LOGOUT")) {
            likeeUid = 0L
        }

        "onBusEvent, event:$event, likeeUid: $likeeUid"
    }

    override fun onChange() {
        if (ModuleSwitchManager.instance.getModuleSwitch(ESwitchType.MAIN_TAB_VLOG) == true) {
            appScope.launch {
                getLikeeUid()
            }
        }
    }

    private suspend fun getLikeeUid(): Long {
        // A held uid short-circuits, so later switch changes send no new request until an event
        // resets it to 0.
        if (likeeUid != 0L) return likeeUid
        val res = sendGetLikeeUid() ?: return 0L
        // Any nonzero resCode counts as failure and leaves both stores unchanged.
        if (res.resCode != 0) return 0L

        likeeUid = res.uid
        UserPrefs.getInstance().likeeUid = likeeUid

        return likeeUid
    }

    override fun getCacheLikeeUid(): Long {
        return if (!YYGlobals.isBound()) {
            UserPrefs.getInstance().likeeUid
        } else {
            likeeUid
        }
    }
}
