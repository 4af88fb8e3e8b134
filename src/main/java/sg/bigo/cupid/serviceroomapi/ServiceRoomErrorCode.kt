/*
 * Holds the room service's integer result codes as constants, grouped by source: 0 for success, -1
 * for an unknown client error, small numbers for RTM, the 300s for media, the 600s for business
 * API failures, and 700 for the owner stopping the live broadcast. No two constants share a value.
 * @Keep stops code shrinking from removing or renaming the class.
 */
package sg.bigo.cupid.serviceroomapi

import androidx.annotation.Keep

/**
 * 错误码
 */
@Keep
class ServiceRoomErrorCode {
    /**
     * The RTM group is not contiguous: RTM_LOGIN_ERR_NOT_INIT is 50 while the other RTM codes are
     * 1, 2 and 3, so a check such as code in 1..3 would miss it. The media codes run from 301 to
     * 304, and the business codes from 601 to 611.
     */
    companion object {
        /**
         * 成功
         */
        const val NO_ERR = 0

        /**
         * 未知错误
         */
        const val CLIENT_ERROR = -1


        /*RTM错误码*/

        const val RTM_LOGIN_ERR_UNKNOWN = 1

        /**
         * 未初始化
         */
        const val RTM_LOGIN_ERR_NOT_INIT = 50

        /**
         * logout失败
         */
        const val RTM_LOGOUT_ERR = 2

        /**
         * renewToken失败
         */
        const val RTM_RENEWTOKEN_ERR = 3

         /*媒体错误码*/
        /**
         * sdk注册失败
         */
        const val MEDIA_ERR_REGISTER_FAIL = 301
        /**
         * 服务端鉴权失败
         */
        const val MEDIA_ERR_TOKEN_VARIFY = 302

        /**
         * 切换房间类型，请求媒体服务失败
         */
        const val MEDIA_ERR_CHANGE_ROOMTYPE_ERR = 303

        /**
         * 媒体服务返回媒体信息isnull
         */
        const val MEDIA_ERR_GETMEDIAUSERINFO_RES_NULL = 304


        /*业务相关错误码*/
        /**
         * 请求超时
         */
        const val ERR_REQUEST_TIMEOUT = 601

        /**
         * 业务API 错误
         */
        const val ERR_SERVICE_ERROR = 602

        /**
         * 请求rtm token失败
         */
        const val ERR_REQUEST_RTM_TOKEN_FAIL = 603

        /**
         * 请求房间id出错
         */
        const val ERR_GET_ROOM_ID = 604

        /**
         * 切换房间类型，业务API返回isnull
         */
        const val ERR_CHANGE_ROOMTYPE_RES_ISNULL = 605

        /**
         * 切换房间类型，业务API返回未成功
         */
        const val ERR_CHANGE_ROOMTYPE_RES_NOT_SUCCESS = 606

        /**
         * 切换房间类型，业务API返回未成功，并且达到秀场房最大限制
         */
        const val ERR_CHANGE_ROOMTYPE_RES_NOT_SUCCESS_MAX_NOENOUGH_ROSE = 607

        /**
        * 切换房间类型，校验房间状态 业务API返回res isnull
        */
        const val ERR_CHECK_CHANGE_ROOMTYPE_RES_NULL = 608

        /**
         * 切换房间类型，校验房间状态业务API返回未成功
         */
        const val ERR_CHECK_CHANGE_ROOMTYPE_RES_NOT_SUCCESS = 609

        /**
         * 切换房间类型，校验房间状态返回房间类型与当前房间类型不一致
         */
        const val ERR_CHECK_CHANGE_ROOMTYPE_NOT_SAME_ROOM = 610

        /**
         * 切换房间类型，媒体服务返回房间类型与当前房间类型不一致
         */
        const val ERR_CHANGE_ROOMTYPE_NOT_SAME_ROOM = 611

        /**
         * 房主停止直播
         */
        const val ERR_OWNER_STOP_LIVING = 700

    }

}
