/*
 * Builds LBS requests to join a channel, fetch media servers again, resolve a channel's sid and
 * set its priority user list. It sends them through the context's LbsClient and passes each
 * response to the caller's callback with the elapsed time. A successful join stores channelName to
 * sid in mChannelSids, and getSidByChannelName checks that map first, so lookups after a join skip
 * the network. setChannelPriorityUserList chains two steps: it resolves the sid, then sends the
 * list request.
 */
package sg.bigo.opensdk.api.impl;

import com.ralbevan.mobile.audio.BuildInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.opensdk.rtm.internal.DeviceIdUtil;
import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IChannelLbsApi;
import sg.bigo.opensdk.api.callback.CommonLbsCallback;
import sg.bigo.opensdk.lbs.client.LbsClient;
import sg.bigo.opensdk.lbs.client.LbsResponseCallback;
import sg.bigo.opensdk.lbs.proto.ChannelFlag;
import sg.bigo.opensdk.lbs.proto.GetSidRequest;
import sg.bigo.opensdk.lbs.proto.GetSidResponse;
import sg.bigo.opensdk.lbs.proto.ProxyInfoRes;
import sg.bigo.opensdk.lbs.proto.ReGetMediaServer;
import sg.bigo.opensdk.lbs.proto.SdkJoinChannelReq;
import sg.bigo.opensdk.lbs.proto.SdkJoinChannelRes;
import sg.bigo.opensdk.lbs.proto.SetRoomPriUserListReq;
import sg.bigo.opensdk.lbs.proto.SetRoomPriUserListRes;
import sg.bigo.opensdk.lbs.proto.room.RoomType;
import sg.bigo.opensdk.stats.IpFormatter;
import sg.bigo.opensdk.util.Logger;

public class ChannelLbsApi implements IChannelLbsApi {
    private static final String TAG = Constants.getLogTag(ChannelLbsApi.class);
    private final IAVContext mAvContext;
    private final LbsClient mILbs;
    /**
     * Written only on a successful join, where a later join under the same name overwrites the
     * entry. Nothing in this class removes entries.
     */
    private final Map<String, Long> mChannelSids = new HashMap<>();

    ChannelLbsApi(IAVContext avContext) {
        mAvContext = avContext;
        mILbs = mAvContext.getLbs();
    }

    @Override
    public void joinChannel(String token, long uid, String channelName,
        boolean isAudience, final CommonLbsCallback<SdkJoinChannelRes> callback) {
        SdkJoinChannelReq req = new SdkJoinChannelReq();
        req.uid = uid;
        req.sdkVersion = BuildInfo.getBuildNumber();
        req.token = token;
        req.appId = mAvContext.getDeveloperInfo().getAppId();
        // An idle media SDK state makes the request an audience join even when isAudience is
        // false. Example: isAudience=false with the state idle gives the audience flag. Owner is
        // sent only when isAudience is false and the state is not idle.
        boolean isLiveViewer = mAvContext.getMediaSdkState().isIdle();
        req.flag = isAudience ? ChannelFlag.audience.getValue() :
            (isLiveViewer ? ChannelFlag.audience.getValue() :
                ChannelFlag.owner.getValue());
        req.deviceId = DeviceIdUtil.getDeviceId();
        req.channelName = channelName;
        req.countryCode = mAvContext.getClientConfig().getCountryCode();
        req.roomType = RoomType.COMMOM_ROOM.val();
        Logger.info(TAG, "joinChannel: " + req.toString());
        mILbs.sendRequest(req, new LbsResponseCallback<SdkJoinChannelRes>() {
            @Override
            protected void onRes(final SdkJoinChannelRes res) {
                Logger.info(TAG, "joinChannel result: " + res.toString());
                Logger.info(TAG, "joinChannel ms:"
                    + IpFormatter.ipListToString(res.mediaProxyInfo) + " vs:"
                    + IpFormatter.ipListToString(res.videoProxyInfo));

                // Failed joins leave the cache untouched, but the callback below still runs.
                if (res.isSuccess()) {
                    mChannelSids.put(res.channelName,res.sid);
                }
                callback.onRes(res, getElapsedTime());

            }
        });

    }

    @Override
    public void regetMediaServer(long sid, long uid,
        final CommonLbsCallback<ProxyInfoRes> callback) {
        ReGetMediaServer req = new ReGetMediaServer();
        req.uid = uid;
        req.sid = sid;
        req.appIdStr = mAvContext.getDeveloperInfo().getAppId();
        req.flag = 3;
        Logger.info(TAG, "regetMediaServer: " + req.toString());
        mILbs.sendRequest(req, new LbsResponseCallback<ProxyInfoRes>() {
            @Override
            protected void onRes(ProxyInfoRes res) {
                Logger.info(TAG, "regetMediaServer result: " + res.toString());
                Logger.info(TAG, "regetMediaServer ms:"
                    + IpFormatter.ipListToString(res.mediaProxyInfos) + " vs:"
                    + IpFormatter.ipListToString(res.videoProxyInfos));

                callback.onRes(res, getElapsedTime());
            }
        });
    }

    @Override
    public void setChannelPriorityUserList(String token, final String channelName, final long uid,
                                           final List<Long> uids,
                                           final CommonLbsCallback<SetRoomPriUserListRes> callback) {
        // The sid comes either from the join cache, with elapsed time 0, or from a network lookup.
        getSidByChannelName(token, channelName, uid, new CommonLbsCallback<GetSidResponse>() {
            @Override
            public void onRes(GetSidResponse res, long elapsedTime) {
                if (res.isSuccess()) {
                    doSetChannelPriorityUserList(channelName, res.sid, uid, uids, callback);
                } else {
                    // When the sid lookup fails, the priority list is never sent. The caller gets
                    // a response built from the lookup's resCode and that lookup's elapsed time.
                    callback.onRes(new SetRoomPriUserListRes(res.resCode), elapsedTime);
                }
            }
        });
    }

    private void doSetChannelPriorityUserList(String channelName, long sid, final long uid,
                                              final List<Long> uids,
                                              final CommonLbsCallback<SetRoomPriUserListRes> callback) {
        SetRoomPriUserListReq req = new SetRoomPriUserListReq();
        req.channelName = channelName;
        req.sid = sid;
        req.uid = uid;
        // addAll throws NullPointerException if uids is null.
        req.uidList.addAll(uids);
        Logger.info(TAG, "setChannelPriorityUserList: " + req.toString());
        mILbs.sendRequest(req, new LbsResponseCallback<SetRoomPriUserListRes>() {
            @Override
            protected void onRes(SetRoomPriUserListRes res) {
                Logger.info(TAG, "setChannelPriorityUserList result: " + res.toString());
                callback.onRes(res, getElapsedTime());
            }
        });
    }

    @Override
    public void getSidByChannelName(String token, String channelName,
        long uid, final CommonLbsCallback<GetSidResponse> callback) {
        // Answer from the sids cached on a successful join, else ask the LBS
        Long sid = mChannelSids.get(channelName);
        if(sid != null) {
            // A cache hit answers synchronously with code 200 and elapsed time 0 before the method
            // returns. token and uid are not used on this path.
            callback.onRes(new GetSidResponse(200,sid), 0L);
            return;
        }

        GetSidRequest req = new GetSidRequest();
        req.token = token;
        req.channelName = channelName;
        req.uid = uid;
        req.appId = mAvContext.getDeveloperInfo().getAppId();
        req.deviceId = DeviceIdUtil.getDeviceId();
        Logger.info(TAG, "getSidByChannelName: " + req.toString());
        mILbs.sendRequest(req, new LbsResponseCallback<GetSidResponse>() {
            @Override
            protected void onRes(GetSidResponse res) {
                Logger.info(TAG, "getSidByChannelName result: " + res.toString());
                // Network answers are passed through whatever their code, and the sid they return
                // is not added to the cache.
                callback.onRes(res, getElapsedTime());
            }
        });
    }

    @Override
    public void preConnectLbs() {
        mILbs.preConnect();
    }
}
