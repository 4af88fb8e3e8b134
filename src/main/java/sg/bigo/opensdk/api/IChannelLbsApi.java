package sg.bigo.opensdk.api;

import java.util.List;

import sg.bigo.opensdk.api.callback.CommonLbsCallback;
import sg.bigo.opensdk.lbs.proto.GetSidResponse;
import sg.bigo.opensdk.lbs.proto.SdkJoinChannelRes;
import sg.bigo.opensdk.lbs.proto.ProxyInfoRes;
import sg.bigo.opensdk.lbs.proto.SetRoomPriUserListRes;

/**
 * Channel requests made to LBS. Each result arrives through a CommonLbsCallback, either on
 * completion or on timeout.
 */
public interface IChannelLbsApi {

    /**
     * Call this method to join channel
     *
     * @param channelName channel name use to join channel
     * @param userId user id use to join channel
     * @param channelProfile channel profile
     * @param broadcast client role, true: Broadcaster; false: Audience
     * @param resultCallback {@link CommonLbsCallback} to get call back when task is done or timeout
     */
    void joinChannel(String channelName, long userId, String channelProfile,
        boolean broadcast, CommonLbsCallback<SdkJoinChannelRes> resultCallback);

    /**
     * @param appId app id
     * @param channelName channel name
     * @param userId user id to identifty myuid
     * @param userIdList user uid list set priority receiver
     * @param callback
     */
    void setChannelPriorityUserList(String appId, String channelName, long userId, List<Long> userIdList,
        CommonLbsCallback<SetRoomPriUserListRes> callback);

    /**
     * Looks up the channel sid from the channel name and profile. The result comes through the
     * callback.
     */
    void getSidByChannelName(String channelName, String channelProfile, long uniqueId,
        CommonLbsCallback<GetSidResponse> callback);


    /**
     * Asks again for a media server for a channel already known by its sid.
     */
    void regetMediaServer(long channelSid, long myUid, CommonLbsCallback<ProxyInfoRes> callback);


    /**
     * Connects to LBS ahead of a join so the join does not wait for the connection.
     */
    void preConnectLbs();
}
