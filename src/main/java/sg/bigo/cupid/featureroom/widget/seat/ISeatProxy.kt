/*
 * Declares small seat callback interfaces, each a single capability that a seat component can
 * implement. A caller can then pick out only the objects that implement one of them and invoke
 * that call on each of them.
 */
package sg.bigo.cupid.featureroom.widget.seat

import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.servicecontactinfoapi.UserInfo

/**
 * Only groups the nested interfaces and has no members of its own.
 */
interface ISeatProxy {

    interface ISeatIndex {
        /**
         * 设置座位index
         */
        fun onSeatIndexInit(seatIndex: Int)
    }

    /**
     * Joining takes the target seat index, but leaving works from the MicEntity alone.
     */
    interface ISeatAction {
        /**
         * 加入麦位
         */
        fun joinSeat(seatIndex: Int, micEntity: MicEntity)

        /**
         * 离开麦位
         */
        fun leaveSeat(micEntity: MicEntity)
    }

    interface ISeatJoinUserInfo {
        /**
         * 设置上麦用户
         */
        fun onJoinUserInfoInit(seatIndex: Int, userInfo: UserInfo)
    }

    interface IBanMic {
        /**
         * 禁麦/解禁
         */
        fun banMic(isBaned: Boolean)
    }

    interface IMuteVideo {
        /**
         * 禁视频
         */
        fun muteVideo(isMuteVideo: Boolean)
    }

    /**
     * The flag tells whether the current user now has owner rights.
     */
    interface IPermissionChange {
        /**
         * 房主权限变更
         */
        fun permissionChange(hasOwnerPermission: Boolean)
    }

    interface ILockMic {
        /**
         * 锁麦
         */
        fun lockMic(isLock: Boolean)
    }

    /**
     * 美颜配置
     */
    interface ISeatOpenBeautyMode {
        /**
         * 切换美颜面板
         */
        fun onBeautyPannelSwitch()

        /**
         * 关闭美颜配置
         */
        fun onCloseBeautyMode()
    }

    /**
     * 玫瑰数更新
     */
    interface ISeatRoseNumCallback {
        /**
         * 玫瑰数更新
         *
         */
        fun onUpdateRoserNum(num: Int)
    }

    /**
     * JvmSuppressWildcards makes Java implementers see List<Long> instead of List<? extends Long>.
     */
    interface ISeatRankTop3Callback {
        /**
         * 排行榜top3
         */
        fun onSeatRankTop3(rankUsers: @kotlin.jvm.JvmSuppressWildcards List<Long>)
    }
}
