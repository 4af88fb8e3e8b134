package sg.bigo.opensdk.api;

/**
 * Defines constants which are used commonly across the AV engine API.
 */
public interface AVEngineConstant {
    /**
     * Error codes for onError. Zero means success and every failure is negative, so a sign check
     * separates them.
     */
    interface ErrorCode {

        /**
         * 成功
         */
        int ERR_NONE = 0;

        /**
         * 超时
         */
        int ERR_TIMEOUT = -1;

        /**
         * proto error
         */
        int ERR_PROTO_FAILE = -2;

        /**
         * room_invalid error
         */
        int ERR_ROOM_INVALID = -3;


        /**
         * room_operate error
         */
        int ERR_ROOM_OPERATE = -4;


        /**
         * ERR_IN_BLACKLIST error
         */
        int ERR_IN_BLACKLIST = -5;

        /**
         * 不在房间白名单中
         */
        int ERR_NOT_IN_WHITELIST = -6;

        /**
         * 在房间黑名单中
         */
        int ERR_BLOCKED_BY_HOST = -7;

        /**
         * 房间不用设置白名单
         */
        int ERR_NO_WHITELIST = -8;

        /**
         * 房管不能删除自己
         */
        int ERR_REMOVE_SELF = -9;

        /**
         * 已在连麦中
         */
        int ERR_ALREADY_IN_CHANNEL = -10;

        /**
         * 非法操作，已经准备加入频道
         */
        int ERR_CHANNEL_STATE_INVALID = -11;

        /**
         * 录音设备错误
         */
        int ERR_MEDIA_RECORDER_DEVICE = -12;

        /**
         * 开始录音失败
         */
        int ERR_MEDIA_AUDIO_RECORD_INIT = -13;

        /**
         * 打开摄像头设备失败
         */
        int ERR_OPEN_CAMERA = -14;

        /**
         * opgroup 没有域名
         */
        int ERR_GROUP_NOT_FOUND = -15;

    }

    /**
     * Values for setClientRole. Audience is 0 and broadcaster is 1.
     */
    interface ClientRole {
        /**
         * 观众
         */
        int ROLE_AUDIENCE = 0;

        /**
         * 主播
         */
        int ROLE_BROADCAST = 1;

    }

    /**
     * Values for setLocalRenderMode. FIT_CENTER shows the whole frame; CENTER_CROP fills the view
     * and may cut edges.
     */
    interface RenderMode {

        /**
         * Uniformly scale the media such that the width and height fit inside the display
         * area of the view. As the aspect ratio for the rendered video might differ from the
         * aspect ratio of the view, there might be "letterbox" along the vertical or horizontal.
         * The aspect ratio of the video is also kept.
         */
        int FIT_CENTER = 0;

        /**
         * Uniformly scale the media such that once the smaller dimension of the media
         * gets to the display, it stops scaling.  There may be cropping of the vertical or horizontal
         * where part of the video is outside of the display.
         */
        int CENTER_CROP = 1;

    }

    /**
     * Values for setChannelMode and for the channelMode argument of the room operations in
     * IChannelManager.
     */
    interface ChannelMode {

        /**
         * 聊天室,实时模式
         */
        int MODE_RT = 0;

        /**
         * 直播模式
         */
        int MODE_LIVE = 1;

    }

    /**
     * States passed to onConnectionStateChanged. RECONNECTING is separate from CONNECTING, so a
     * dropped connection can be told apart from a first connect.
     */
    interface ConnectState {
        /**
         * ENGINE_STATUS_DISCONNECTED 未初始化
         */
        int CONNECT_STATE_DISCONNECTED = 0;

        /**
         * ENGINE_STATUS_CONNECTING 正在连接服务器
         */
        int CONNECT_STATE_CONNECTING = 1;

        /**
         * ENGINE_STATUS_CONNECTED 已经连接服务器
         */
        int CONNECT_STATE_CONNECTED = 2;

        /**
         * ENGINE_STATUS_RECONNECTING 正在重连服务器
         */
        int CONNECT_STATE_RECONNECTING = 3;

        /**
         * ENGINE_STATUS_FAILED 连接服务器失败
         */
        int CONNECT_STATE_FAILED = 4;
    }

    /**
     * Values for setLocalVideoMirrorMode. AUTO is 0, so an unset int field means automatic
     * mirroring.
     */
    interface VideoMirrorMode {

        /**
         * 0: Decide mirroring of the local view automatically
         */
        int MIRROR_AUTO = 0;

        /**
         * 1: Mirror the local view
         */
        int MIRROR_ENABLE = 1;

        /**
         * 2: Do not mirror the local view
         */
        int MIRROR_DISABLE = 2;

    }

    /**
     * The state argument of onLocalVideoStateChanged. Its error argument comes from
     * LocalVideoStreamErr.
     */
    interface LocalVideoStreamState {
        /**
         * 本地视频停止
         */
        int LOCAL_VIDEO_STREAM_STATE_STOPPED = 0;

        /**
         * 本地视频采集成功
         */
        int LOCAL_VIDEO_STREAM_STATE_CAPTURING = 1;

        /**
         * 本地视频采集失败
         */
        int LOCAL_VIDEO_STREAM_STATE_FAILED = 2;

    }

    /**
     * The error argument of onLocalVideoStateChanged. OK is 0 and failures are positive, unlike
     * the negative ErrorCode values.
     */
    interface LocalVideoStreamErr {
        /**
         * 采集成功，值：0
         */
        int LOCAL_VIDEO_STREAM_ERROR_OK = 0;

        /**
         * 采集失败，值：1
         */
        int LOCAL_VIDEO_STREAM_ERROR_FAILURE = 1;

        /**
         * 无摄像头权限，值：2
         */
        int LOCAL_VIDEO_STREAM_ERROR_DEVICE_NO_PERMISSION = 2;
    }

    /**
     * Reference canvas of 720 by 1280 pixels, a 9:16 portrait frame. Both values fit in a short.
     */
    interface VIDEO_CANVAS_SIZE {
        short WIDTH_BASE = 720;
        short HEIGHT_BASE = 1280;
    }

    /**
     * Reasons passed to onKicked. They reuse the numbers -1 to -4 from ErrorCode, so the two sets
     * must not be compared with each other.
     */
    interface KickReason {
        int KICK_BY_BROADCAST = -1;
        int KICK_BY_ROOMPRIVATED = -2;
        int KICK_BY_BLACKLIST = -3;
        int KICK_BY_BROADCASTKICKALL = -4;
    }

    /**
     * Report types start at 1, so no type uses 0.
     */
    interface StatReportType {
        int TYPE_LBS = 1;
        int TYPE_CHANNEL = 2;
        int TYPE_LBS_PROTO_QUALITY = 3;
    }

    /**
     * Profile and scenario values share this interface and both start at 0. A value only has
     * meaning through the setAudioProfile argument it is passed in.
     */
    interface AudioProfileConfigValue {
        int ProfileTypeDefault = 0;
        int ProfileTypeSpeechStandard = 1;
        int ProfileTypeMusicStandard = 2;
        int ProfileTypeMusicStandardStereo = 3;
        int ProfileTypeMusicHighQuality = 4;
        int ProfileTypeMusicHighQualityStereo = 5;

        /**
         * Scenario values, given as the second argument of setAudioProfile.
         */
        int ScenarioTypeDefault = 0;
        int ScenarioTypeChatRoomEntertainment = 1;
        int ScenarioTypeEducation = 2;
        int ScenarioTypeGameStreaming = 3;
        int ScenarioTypeShowRoom = 4;
        int ScenarioTypeChatRoomGaming = 5;
    }
}
