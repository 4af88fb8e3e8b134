package sg.bigo.opensdk.api;

import java.util.List;
import java.util.Set;

import sg.bigo.opensdk.api.callback.JoinChannelCallback;
import sg.bigo.opensdk.api.callback.OnChannelUsersCallback;
import sg.bigo.opensdk.api.callback.OnSetPriorityUidListCallback;
import sg.bigo.opensdk.api.callback.RoomOperateCallback;

/**
 * RTP channels manager
 */
public interface IChannelManager {
    /**
     * 加入频道，用于连麦功能接口，代理推流，取流。
     *
     * @param appId app id
     * @param channelName   频道ID，Live模式下填写唯一自有视频直播流ID
     * @param userAccount 用户账号
     * @param myUid 用户id
     */
    void joinChannel(String appId, String channelName, String userAccount,long myUid,JoinChannelCallback callback);

    /**
     * Takes the same arguments as joinChannel, but joins a PK channel.
     */
    void joinPKChannel(String appId, String channelName, String userAccount, long myUid,JoinChannelCallback callback);

    /**
     * Counterpart of joinPKChannel.
     */
    void leavePKChannel();

    /**
     * 加入频道，用于连麦功能接口，代理推流，取流。
     *
     * @param channelName   频道ID，Live模式下填写唯一自有视频直播流ID
     * @param userAccount 用户账号，APP系统分配的ID
     */
    void joinChannelWithUserAccount(String appId, String channelName, String userAccount, JoinChannelCallback callback);

    /**
     * 离开频道
     */
    void leaveChannel();

    /**
     * 设置房间切换模式
     *
     * @param channelMode 频道模式，定义参考 {@link AVEngineConstant.ChannelMode}
     */
    void setChannelMode(int channelMode);

    /**
     * Updates the channel token.
     * 频道绑定动态token时，用于更新用户的Token。
     *
     * @param token  The new authentication token.
     */
    void renewToken(String token);

    /**
     * Both sets hold uids. The channelMode value comes from AVEngineConstant.ChannelMode.
     */
    void updateWhiteList(int channelMode, String userAccount, Set<Long> add, Set<Long> remove, RoomOperateCallback callback);

    /**
     * Takes the same argument layout as updateWhiteList, but for the blacklist.
     */
    void updateBlackUids(int channelMode, String userAccount, Set<Long> add, Set<Long> remove, RoomOperateCallback callback);

    /**
     * The argument order differs from the neighbouring methods: the add set comes before
     * channelMode.
     */
    void switchToPublicRoom(Set<Long> add, int channelMode, Set<Long> remove, RoomOperateCallback callback);

    /**
     * The uids set holds the users allowed into the private room.
     */
    void switchToPrivacyRoom(int channelMode, String userAccount, Set<Long> uids, RoomOperateCallback callback);

    /**
     * The user list comes back through the callback, not as a return value.
     */
    void queryChannelUsers(int channelMode, OnChannelUsersCallback callback);

    /**
     * 设置房间优先级的用户列表
     *
     * @param appId app id
     * @param channelName 业务使用的房间ID
     * @param userId 用户uid
     * @param userIds 需要优先设置的用户uid列表
     * @param callback
     *
     */
    void setChannelPriorityUids(String appId, String channelName, long userId, List<Long> userIds, OnSetPriorityUidListCallback callback);

    /**
     * Removes the given uids from the named channel. The result comes through the callback.
     */
    void kickUser(int uri, final String channelName, Set<Long> uids, int reason, final RoomOperateCallback callback);

    /**
     * Removes every user from the named channel instead of a chosen set.
     */
    void kickAll(int uri, final String channelName, int reason, final RoomOperateCallback callback);

    /**
     * Call this method to set user role.
     * 当前房间角色主播，观众
     *
     * @param role  The user role: {@link AVEngineConstant.ClientRole}:
     *    <li> {@link AVEngineConstant.ClientRole#ROLE_BROADCAST}: Broadcaster </li>
     *    <li> {@link AVEngineConstant.ClientRole#ROLE_AUDIENCE}: Audience </li>
     */
    void setClientRole(int role);

    /**
     * 获取当前Channel 登录状态接口
     *
     * @hide
     */
    int getConnectionState();

    /**
     * Pre-connects to LBS before a join, the same as IChannelLbsApi.preConnectLbs.
     */
    void preConnectLbs();
}
