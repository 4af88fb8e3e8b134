/*
 * Relays match-game hand-success pushes to the UI as a HandSuccessNotityEntity. onCreate
 * subscribes to EventCenter and registers the push handler with IRoomMatchGame, and onDestroy
 * undoes both in the opposite order. Each notification pairs the user with the guard and posts
 * them to mHandSuccessEntity.
 */
package sg.bigo.cupid.featureroom.cupidroom.matchgame

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppContext
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.matchgame.IMatchGameHandSuccessCallback
import sg.bigo.cupid.serviceroomapi.matchgame.IRoomMatchGame
import sg.bigo.cupid.servicecontactinfoapi.guard.UserBasicInfo
import sg.bigo.mobile.android.factory.ServiceLocator

class HandSuccessNotifyViewModel : BaseViewModel(), IMatchGameHandSuccessCallback {

    /**
     * Each accepted notification replaces the value with a new entity, so an observer sees only
     * the latest pair.
     */
    val mHandSuccessEntity = SafeLiveData<HandSuccessNotityEntity>()

    override fun onCreate() {
        AppMethodBeat.i(38891)
        EventCenter.subscribe(this)
        ServiceLocator.getInstance(IRoomMatchGame::class.java).regHandSuccessPushHandler()
        AppMethodBeat.o(38891)
    }

    override fun onDestroy() {
        AppMethodBeat.i(38892)
        ServiceLocator.getInstance(IRoomMatchGame::class.java).unRegHandSuccessPushHandler()
        EventCenter.unSubscribe(this)
        AppMethodBeat.o(38892)
    }

    override fun onHandSuccessNotify(user: UserBasicInfo, guard: UserBasicInfo) {
        AppMethodBeat.i(38893)
        // Posts the entity only while the app is in the foreground. A notification that arrives in
        // the background is dropped.
        if (!AppContext.isForeground()) {
            // The trace is closed before the early return so that each AppMethodBeat.i call stays
            // paired with an o call.
            AppMethodBeat.o(38893)
            return
        }
        mHandSuccessEntity.value = HandSuccessNotityEntity(user, guard)
        AppMethodBeat.o(38893)
    }

    companion object {
        private const val TAG = "MatchGameHandSuccessNotifyViewModel"
    }
}
