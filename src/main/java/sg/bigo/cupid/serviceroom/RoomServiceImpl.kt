package sg.bigo.cupid.serviceroom

import android.content.Context
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import sg.bigo.cupid.serviceroom.autoinvite.IAutoInviteApi
import sg.bigo.cupid.serviceroom.roommember.ISecretRoomMalePing
import sg.bigo.cupid.serviceroom.roomoperate.toast.IJoinRoomToaster
import sg.bigo.cupid.serviceroom.roomstat.IJoinRoomStateReporter
import sg.bigo.cupid.serviceroom.roomstat.RoomStatMicErrorPoolImpl
import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.chatboard.IChatBoardApi
import sg.bigo.cupid.serviceroomapi.contributionrank.IContributionRankService
import sg.bigo.cupid.serviceroomapi.forbidhint.IForbidHintApi
import sg.bigo.cupid.serviceroomapi.voicemic.IVoiceMicApi
import sg.bigo.cupid.serviceroomapi.guard.IGuardApi
import sg.bigo.cupid.serviceroomapi.inviteroom.IMakerInviteUserRoomApi
import sg.bigo.cupid.serviceroomapi.matchgame.IRoomMatchGame
import sg.bigo.cupid.serviceroomapi.micinfo.IMicInfo
import sg.bigo.cupid.serviceroomapi.micinvite.IMicInviteApi
import sg.bigo.cupid.serviceroomapi.micopt.IMicOptApi
import sg.bigo.cupid.serviceroomapi.roominfo.IRoomInfo
import sg.bigo.cupid.serviceroomapi.roommember.IRoomMemberApi
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomApi
import sg.bigo.cupid.serviceroomapi.roomoperate.IRoomOwnerOpApi
import sg.bigo.cupid.serviceroomapi.roomstat.IRoomTecStatApi
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.cupid.serviceroomapi.tobrtm.TobRtmExportApi
import sg.bigo.cupid.serviceroomapi.userroomstatus.IUserInRoomStatusApi
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.cupid.serviceroom.micinvite.connectpool.IInviteTargetConnectPool
import sg.bigo.cupid.serviceroom.micinvite.connectpool.IInvitorConnectPool

/**
 * The room service that the app looks up: each of its APIs is handed to the implementation bound
 * to that API (looked up on each call, so a part is made only when it is first used), the current
 * room's data is the room session's, and the media API is started through the media service.
 */
class RoomServiceImpl : IRoomService,
    IChatBoardApi by bound(IChatBoardApi::class.java),
    IGuardApi by bound(IGuardApi::class.java),
    IMakerInviteUserRoomApi by bound(IMakerInviteUserRoomApi::class.java),
    IRoomInfo by roomSession,
    IRoomMemberApi by bound(IRoomMemberApi::class.java),
    TobRtmExportApi by bound(TobRtmExportApi::class.java),
    IRoomMatchGame by bound(IRoomMatchGame::class.java),
    IMicInfo by bound(IMicInfo::class.java),
    IMicInviteApi by bound(IMicInviteApi::class.java),
    IMicOptApi by bound(IMicOptApi::class.java),
    IJoinRoomApi by bound(IJoinRoomApi::class.java),
    IRoomOwnerOpApi by bound(IRoomOwnerOpApi::class.java),
    IRoomTecStatApi by bound(IRoomTecStatApi::class.java),
    IUserInRoomStatusApi by bound(IUserInRoomStatusApi::class.java) {

    override fun init(context: Context, isTestMode: Boolean, testLbsIp: String, testLbsPort: Int) {
        initRtmSdk(context, isTestMode, testLbsIp, testLbsPort)
        initMediaSdk(isTestMode)
        // The room's parts that hear the join and the leave start with the service: the members, the join's toasts
        // and stats, the secret room's ping, mic info, match game, chat board, rank, voice mic and forbid hint; the mic
        // invite's pools hear the invites and the voice room's applies; the auto invite hears the server's invites.
        listOf(IRoomMemberApi::class.java, IJoinRoomToaster::class.java, IJoinRoomStateReporter::class.java,
            ISecretRoomMalePing::class.java, IMicInfo::class.java, IRoomMatchGame::class.java, IChatBoardApi::class.java,
            IContributionRankService::class.java, IVoiceMicApi::class.java, IForbidHintApi::class.java,
            IInvitorConnectPool::class.java, IInviteTargetConnectPool::class.java, RoomStatMicErrorPoolImpl::class.java,
            IAutoInviteApi::class.java)
            .forEach { ServiceLocator.getInstance(it) }
    }

    override fun setDebugEnabled(enabled: Boolean) {
        com.ralbevan.mobile.util.Logger.setDebugEnabled(enabled)
    }

    override fun initMediaSdk(isTestMode: Boolean) {
        ServiceLocator.getInstance(ToBMediaApi::class.java).initSdk(isTestMode)
    }

    override fun getLastJoinRoomRes(): EJoinRoomErrorCode = roomSession.joinRoomErrorCode
}

/** The API, handing each call to the implementation bound to it at the time of the call. */
@Suppress("UNCHECKED_CAST")
private fun <T> bound(api: Class<T>): T = Proxy.newProxyInstance(api.classLoader, arrayOf(api)) { _, method, args ->
    try {
        method.invoke(ServiceLocator.getInstance(api), *(args ?: emptyArray()))
    } catch (e: InvocationTargetException) {
        throw e.targetException
    }
} as T
