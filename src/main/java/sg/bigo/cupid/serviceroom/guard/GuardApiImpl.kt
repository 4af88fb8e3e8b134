/*
 * Bridges two server pushes about guards to in-app listeners. The reg/unReg methods attach or
 * detach a push callback with the room notify service. The register/remove methods only edit local
 * observer lists, so listeners hear nothing unless the matching push handler is also registered.
 * Each push is handled on the UI thread, where the handler walks its list and calls every
 * observer. New-guard pushes reach listeners whatever the room and then drop cached guard info for
 * both users, while enter-room pushes are passed on only when they match the current room.
 */
package sg.bigo.cupid.serviceroom.guard

import live.sg.bigo.svcapi.options.PushCallBack
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.notify.IRoomNotifyService
import sg.bigo.cupid.serviceroomapi.guard.IGuardApi
import sg.bigo.cupid.serviceroomapi.guard.IGuardEnterRoomCallback
import sg.bigo.cupid.serviceroomapi.guard.IGuardGenerateCallback
import sg.bigo.cupid.servicecontactinfoapi.guard.IGuardInfo
import sg.bigo.cupid.util.PushUICallBack
import sg.bigo.mobile.android.factory.ServiceLocator

internal class GuardApiImpl: IGuardApi {

    init {
        EventCenter.subscribe(this)
    }

    private val mGuardGenerateObserver = mutableListOf<IGuardGenerateCallback>()
    private val mGuardEnterRoomObserver = mutableListOf<IGuardEnterRoomCallback>()

    /**
     * Passes the same field instance that unRegGuardGeneratePushHandler later removes, so
     * registration and removal stay paired.
     */
    override fun regGuardGeneratePushHandler() {
        ServiceLocator.getInstance(IRoomNotifyService::class.java).registerPush(mNewGuardAllRoomsNotify)
    }

    override fun unRegGuardGeneratePushHandler() {
        ServiceLocator.getInstance(IRoomNotifyService::class.java).unregisterPush(mNewGuardAllRoomsNotify)
    }

    /**
     * The list accepts duplicates: a callback added twice is called twice per push, and one remove
     * call drops only one occurrence.
     */
    override fun registerGuardGenerateBroadcast(iGuardGenerateCallback: IGuardGenerateCallback) {
        mGuardGenerateObserver.add(iGuardGenerateCallback)
    }

    override fun removeGuardGenerateBroadcast(iGuardGenerateCallback: IGuardGenerateCallback) {
        mGuardGenerateObserver.remove(iGuardGenerateCallback)
    }

    override fun regGuardEnterRoomPushHandler() {
        ServiceLocator.getInstance(IRoomNotifyService::class.java).registerPush(mGuardEnterRoomNotify)
    }

    override fun unRegGuardEnterRoomPushHandler() {
        ServiceLocator.getInstance(IRoomNotifyService::class.java).unregisterPush(mGuardEnterRoomNotify)
    }

    override fun registerGuardEnterRoomBroadcast(iGuardEnterRoomCallback: IGuardEnterRoomCallback) {
        mGuardEnterRoomObserver.add(iGuardEnterRoomCallback)
    }

    override fun removeGuardEnterRoomBroadcast(iGuardEnterRoomCallback: IGuardEnterRoomCallback) {
        mGuardEnterRoomObserver.remove(iGuardEnterRoomCallback)
    }

    private val mNewGuardAllRoomsNotify: PushCallBack<PCS_NewGuardAllRoomsNotify> = object: PushUICallBack<PCS_NewGuardAllRoomsNotify>() {
        override fun onPushOnUIThread(newGuardAllRoomsNotify: PCS_NewGuardAllRoomsNotify) {
            mGuardGenerateObserver.forEach {
                it.onGuardGenerate(newGuardAllRoomsNotify.guardUser, newGuardAllRoomsNotify.guardedUser)
            }
            // Observers have already run by this point, so any guard info they read during
            // onGuardGenerate is read before both users' cache entries are cleared.
            ServiceLocator.getInstance(IGuardInfo::class.java).clearGuardInfoCache(newGuardAllRoomsNotify.guardUser.uid)
            ServiceLocator.getInstance(IGuardInfo::class.java).clearGuardInfoCache(newGuardAllRoomsNotify.guardedUser.uid)
        }
    }

    private val mGuardEnterRoomNotify: PushCallBack<PCS_GuardEnterRoomNotify> = object: PushUICallBack<PCS_GuardEnterRoomNotify>(){
        override fun onPushOnUIThread(guardEnterRoomNotify: PCS_GuardEnterRoomNotify) {
            // 只处理当前房间的通知
            if (guardEnterRoomNotify.roomId != roomEntity.roomId) {
                return
            }
            mGuardEnterRoomObserver.forEach {
                it.onGuardEnterRoom(guardEnterRoomNotify.guardUser, guardEnterRoomNotify.guardedUser)
            }
        }
    }
}
