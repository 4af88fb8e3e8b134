package sg.bigo.cupid.serviceroomapi

import android.content.Context

import sg.bigo.cupid.serviceroomapi.chatboard.IChatBoardApi
import sg.bigo.cupid.serviceroomapi.guard.IGuardApi
import sg.bigo.cupid.serviceroomapi.inviteroom.IMakerInviteUserRoomApi
import sg.bigo.cupid.serviceroomapi.roominfo.IRoomInfo
import sg.bigo.cupid.serviceroomapi.roominfo.RoomExtra
import sg.bigo.cupid.serviceroomapi.roommember.IRoomMemberApi
import sg.bigo.cupid.serviceroomapi.tobmedia.TobMediaExportApi
import sg.bigo.cupid.serviceroomapi.tobrtm.TobRtmExportApi
import sg.bigo.cupid.serviceroomapi.matchgame.IRoomMatchGame
import sg.bigo.cupid.serviceroomapi.micinfo.IMicInfo
import sg.bigo.cupid.serviceroomapi.micinvite.IMicInviteApi
import sg.bigo.cupid.serviceroomapi.micopt.IMicOptApi
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomApi
import sg.bigo.cupid.serviceroomapi.roomoperate.IRoomOwnerOpApi
import sg.bigo.cupid.serviceroomapi.roomstat.IRoomTecStatApi
import sg.bigo.cupid.serviceroomapi.userroomstatus.IUserInRoomStatusApi

/**
 * 发现对应的接口
 */
interface IRoomService : IChatBoardApi,
    IGuardApi,
    IMakerInviteUserRoomApi,
    RoomExtra,
    IRoomInfo,
    IRoomMemberApi,
    TobMediaExportApi,
    TobRtmExportApi,
    IRoomMatchGame,
    IMicInfo,
    IMicInviteApi,
    IMicOptApi,
    IJoinRoomApi,
    IRoomOwnerOpApi,
    IRoomTecStatApi,
    IUserInRoomStatusApi {
    /**
     * Starts the room's RTM and media SDKs, in test mode (on the given test address and port of
     * the RTM service) when asked.
     */
    fun init(context: Context, isTestMode: Boolean, testLbsIp: String, testLbsPort: Int)

    /** Whether the room's media engine logs its debug output. */
    fun setDebugEnabled(enabled: Boolean)
}
