/*
 * Sends gifts through GiftProtocolHelper and passes gift events to listeners that are held only by
 * weak references. On a successful send it reports the combo id to the caller and requests base
 * user info for the receivers and the current user. From that info it builds a local gift record,
 * which is handed to the room listeners when maxCount is 1. Unless the gift is an atmosphere gift,
 * it then sends a friend request or an IM gift message for a single-target send. The two push
 * handlers filter incoming notifications by sender and current room id, and GiftServiceImpl
 * registers them through this class's shared instance.
 */
package sg.bigo.cupid.servicegift;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import live.sg.bigo.svcapi.options.PushCallBack;

import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo;
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener;
import sg.bigo.cupid.servicecontactinfoapi.UserInfo;
import sg.bigo.cupid.servicefriend.FriendService;
import sg.bigo.cupid.servicefriend.IFriendAddReqCallback;
import sg.bigo.cupid.servicegift.protocal.GiftProtocolHelper;
import sg.bigo.cupid.servicegift.protocal.SendGiftResponse;
import sg.bigo.cupid.servicegiftapi.EGiftType;
import sg.bigo.cupid.servicegiftapi.GiftBinder;
import sg.bigo.cupid.servicegiftapi.a.GiftDetail;
import sg.bigo.cupid.servicegiftapi.b.ErrorCallback;
import sg.bigo.cupid.servicegiftapi.b.GiftMarker;
import sg.bigo.cupid.servicegiftapi.b.ListCallback;
import sg.bigo.cupid.servicegiftapi.c.GiftListReq;
import sg.bigo.cupid.servicegiftapi.c.GiftUpdateReq;
import sg.bigo.cupid.serviceimapi.IIM;
import sg.bigo.cupid.serviceimapi.bean.ChatLikeType;
import sg.bigo.cupid.serviceimapi.bean.ChatReplyed;
import sg.bigo.cupid.serviceimapi.bean.NewUser;
import sg.bigo.cupid.serviceimapi.bean.NewUserReplyed;
import sg.bigo.cupid.serviceroomapi.IRoomService;
import sg.bigo.cupid.util.PushUICallBack;
import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.message.database2.ThreadGuard;

/**
 * 礼物发送
 *
 * 主要做一些协议交互操作
 */

public final class GiftSendManager implements GiftBinder {

    /**
     * Shared instance that GiftServiceImpl uses for sending and for registering push handlers.
     * Lists and handlers are per object, so an instance made with the public constructor has its
     * own listener lists that the handlers registered from this instance do not read.
     */
    private static final GiftSendManager INSTANCE = new GiftSendManager();

    public static GiftSendManager getInstance() {
        return INSTANCE;
    }

    public GiftSendManager(){}

    /*** 房间礼物消息监听器
     */
    CopyOnWriteArrayList<WeakReference<ListCallback>> roomGiftListeners  = new CopyOnWriteArrayList<>();

    /*** 1v1 房间礼物消息监听器
     */
    CopyOnWriteArrayList<WeakReference<GiftMarker>> oneOnOneGiftListeners  = new CopyOnWriteArrayList<>();

    /**
     * Room gift push. Notifications from the current user are dropped because sendGift() already
     * delivers a locally built copy to the same listeners. Notifications for any room other than
     * the current one are dropped too.
     */
    PushCallBack<GiftListReq> roomGiftPush = new PushUICallBack<GiftListReq>() {
        // The room filter compares the notification's startTime field with the current room id
        // from IRoomService. The record built locally in sendGift puts giftDetail.giftId into that
        // same field.
        @Override public void onPushOnUIThread(GiftListReq notification) {
            TraceLog.i("GiftSendService", "onPush SendGiftInRoomNotification");
            if (notification.uid == ProtoConfig.getUid()
                || notification.startTime != ServiceLocator.getInstance(IRoomService.class).getRoomEntity().getRoomId()) {
                TraceLog.i("GiftSendService", "drop this gift notification");
                return;
            }
            // Iterates a snapshot of the copy-on-write list, so listeners attached or detached
            // inside a callback do not affect this pass. Cleared references are skipped here and
            // pruned only by addRoomGiftListener and removeRoomGiftListener.
            for (WeakReference<ListCallback> listener : roomGiftListeners) {
                ListCallback cb = listener.get();
                if (cb != null) {
                    cb.onListResult(notification);
                }
            }
        }
    };

    /**
     * 1v1 gift push, registered by GiftServiceImpl whenever linkd reports a connection. It drops
     * notifications from the current user or whose roomId differs from the current room id.
     */
    PushCallBack<GiftUpdateReq> oneOnOneGiftPush = new PushUICallBack<GiftUpdateReq>() {

        @Override public void onPushOnUIThread(GiftUpdateReq notification) {
            TraceLog.i("GiftSendService", "onPush SendGift1v1Notification");
            if (notification.senderUid == ProtoConfig.getUid()
                || notification.roomId != ServiceLocator.getInstance(IRoomService.class).getRoomEntity().getRoomId()) {
                TraceLog.i("GiftSendService", "drop this gift notification");
                return;
            }
            // 只取出监听器，不做回调
            for (WeakReference<GiftMarker> it : oneOnOneGiftListeners){
                GiftMarker cb = it.get();
            }
        }
    };

    /**
     * On success the steps run in this order: errorCallback.onMessage with the combo id, an
     * asynchronous user-info request, then the friend and IM step, which does not wait for the
     * user-info result. errorCallback may be null, and friendCallback is only passed on to
     * FriendService.
     */
    @Override
    public final void sendGift(GiftDetail giftDetail, ErrorCallback errorCallback, IFriendAddReqCallback friendCallback) {
        GiftProtocolHelper.sendGift(giftDetail,
            new GiftProtocolHelper.Callback<SendGiftResponse>() {
                @Override
                public void onSuccess(SendGiftResponse res) {
                    // The success log line is written only when errorCallback is non-null.
                    if (errorCallback != null) {
                        errorCallback.onMessage(res.comboId);
                        TraceLog.i("GiftSendService", "sendGift onSuccess res.combo_id = " + res.comboId);
                    }

                    // 获取送人 以及自己的基本信息
                    List<Long> uids = new ArrayList<>();
                    // Receiver uids come first, then the current user's uid, so the name and
                    // avatar maps also cover the sender. giftDetail.giftIds must be non-null at
                    // this point, because addAll throws on null.
                    uids.addAll(giftDetail.giftIds);
                    uids.add(ProtoConfig.getUid());

                    // Only onGetUserBaseInfoCompleted acts on the result. If the lookup fails, no
                    // local record is built or delivered, but the friend and IM step below still
                    // runs.
                    ServiceLocator.getInstance(IUserInfo.class).getUserBaseInfoByUids(uids, false,
                        new OnGetUserInfoListener() {
                            @Override public void onGetUserInfoFailed(int resCode, List<Long> failed) {
                            }

                            @Override public void onGetUserExtraInfoCompleted(List<UserInfo> list) {
                            }

                            @Override public void onGetUserBaseInfoCompleted(List<UserInfo> list) {
                                Map<Long, String> names = new HashMap<>();
                                Map<Long, String> urls = new HashMap<>();
                                // If a uid appears twice in the result, the later name and avatar
                                // overwrite the earlier ones. Uids missing from the result get no
                                // entry.
                                for (UserInfo user : list){
                                    names.put(user.getUid(), user.getName());
                                    urls.put(user.getUid(), user.getAvatar());
                                }
                                // maxCount 1 selects the room path, which builds a GiftListReq for
                                // the room listeners. Any other value, for example 2, builds a
                                // GiftUpdateReq instead.
                                if (1 == giftDetail.maxCount){
                                    GiftListReq res2 = new GiftListReq();
                                    // uid holds the current user and startTime holds
                                    // giftDetail.giftId, the two fields that roomGiftPush reads
                                    // for its sender and room filters.
                                    res2.uid = ProtoConfig.getUid();
                                    res2.pageSize = res.comboCount;
                                    res2.language = res.comboId;
                                    res2.giftIds = giftDetail.giftIds;
                                    res2.platform = giftDetail.rank;
                                    res2.pageIndex = giftDetail.count;
                                    res2.startTime = giftDetail.giftId;
                                    res2.appId = giftDetail.weight;

                                    res2.titleMap = names;
                                    res2.descMap = urls;

                                    // The gift is looked up by giftDetail.count, the same key the
                                    // IM messages below use for the gift name and image.
                                    res2.info = GiftManager.getInstance().getGift(giftDetail.count);

                                    // 发送一条假的房间礼物通知
                                    for (WeakReference<ListCallback> listener : roomGiftListeners) {
                                        ListCallback cb = listener.get();
                                        if (cb != null) {
                                            cb.onListResult(res2);
                                        }
                                    }
                                }else{
                                    GiftUpdateReq res3 = new GiftUpdateReq();
                                    res3.senderUid = ProtoConfig.getUid();
                                    res3.comboCount = res.comboCount;
                                    res3.message = res.comboId;
                                    // Only the first receiver is used for a 1v1 gift. An empty
                                    // giftIds list throws IndexOutOfBoundsException here.
                                    res3.receiverUid = giftDetail.giftIds.get(0);
                                    res3.count = giftDetail.rank;
                                    res3.giftType = giftDetail.count;
                                    res3.roomId = giftDetail.giftId;
                                    res3.showType = giftDetail.weight;

                                    res3.nameMap = names;
                                    res3.descMap = urls;

                                    res3.giftInfo = GiftManager.getInstance().getGift(giftDetail.count);

                                    for (WeakReference<GiftMarker> it : oneOnOneGiftListeners){
                                        GiftMarker cb = it.get();
                                    }
                                }
                            }
                        }, 0);
                    // This check runs right after the user-info request is issued, not after it
                    // completes. An atmosphere gift therefore still gets its lookup and local
                    // record and skips only the friend and IM step.
                    if (giftDetail.giftType == EGiftType.ATMOSPHERE) {
                        Log.i("GiftSendService", "sending atmosphere gift don't need friend request or im message");
                        return;
                    }

                    // Runs only for the first send of a combo and only for the first receiver. For
                    // example, comboCount 3 skips the whole block.
                    if (res.comboCount <= 1  && null != giftDetail.giftIds && !giftDetail.giftIds.isEmpty()){
                        final Long uid = giftDetail.giftIds.get(0);

                        // Any friendResult other than 1 sends a friend request with the response
                        // token plus an add-friend IM message. When friendResult is 1, a plain
                        // gift IM goes out only for maxCount 2 or 3, so a room gift (maxCount 1)
                        // sends nothing here.
                        if (res.friendResult != 1){
                            ServiceLocator.getInstance(FriendService.class).requestFriendAddWithGiftToken(uid, "", ProtoConfig.getNickName(), res.token, friendCallback);
                            ServiceLocator.getInstance(IIM.class).sendGiftMessage4AddFriend(uid, GiftManager.getInstance().getGift(giftDetail.count).name, giftDetail.rank, GiftManager.getInstance().getGift(giftDetail.count).imgUrl);

                            // 在消息线程中更新会话回复状态
                            ThreadGuard.postOnImThread(() -> checkChatStatus(uid));

                        }else if (2 == giftDetail.maxCount || 3 == giftDetail.maxCount){
                            ServiceLocator.getInstance(IIM.class).sendGiftMessage(uid, GiftManager.getInstance().getGift(giftDetail.count).name, giftDetail.rank,GiftManager.getInstance().getGift(giftDetail.count).imgUrl);

                        }
                    }
                }

                // Runs on the IM thread. The like-type check and the new-user check are
                // independent, so both reply flags can be set for the same uid.
                private void checkChatStatus(Long uid) {
                    // 根据对方状态更新回复标记
                    if (ServiceLocator.getInstance(IIM.class).getChatLikeType(uid.longValue()) == ChatLikeType.ILike ||
                            ServiceLocator.getInstance(IIM.class).getChatLikeType(uid.longValue()) == ChatLikeType.LikeI){
                        ServiceLocator.getInstance(IIM.class).setChatIReplyed(uid.longValue(), ChatReplyed.YES);
                    }

                    if (ServiceLocator.getInstance(IIM.class).getNewUser(uid.longValue()) == NewUser.YES){

                        ServiceLocator.getInstance(IIM.class).setNewUserReplyed(uid.longValue(), NewUserReplyed.YES);
                    }
                }

                // A failure is reported only to errorCallback. No listener is notified and no
                // friend or IM step runs.
                @Override public void onError(int resCode, String msg) {
                    if (errorCallback != null) {
                        errorCallback.onError(resCode, msg);
                        TraceLog.i("GiftSendService", "sendGift onFail errorCode = " + resCode);
                        // Code 502 re-enables GiftManager. This branch is also reached only when
                        // errorCallback is non-null.
                        if (resCode == 502)
                            GiftManager.getInstance().setEnabled(true);
                    }
                }
            });
    }

    /**
     * Adds callback only once, compared by identity. The iterator walks a copy-on-write snapshot,
     * so removing cleared references during the scan does not throw. The scan stops at the first
     * match, so cleared references after it stay until a later call. A null callback is stored as
     * a reference that reads as cleared and is pruned on the next scan.
     */
    @Override
    public void addRoomGiftListener(ListCallback callback) {
        CopyOnWriteArrayList<WeakReference<ListCallback>> listeners = roomGiftListeners;
        boolean contains = false;
        for (java.util.Iterator<WeakReference<ListCallback>> iter = listeners.iterator(); iter.hasNext(); ) {
            WeakReference<ListCallback> ref = iter.next();
            ListCallback listener = ref.get();
            if (listener == null) {
                listeners.remove(ref);
            } else if (listener == callback) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            listeners.add(new WeakReference<>(callback));
        }
    }

    /**
     * Scans the whole snapshot and removes every entry whose listener is callback, so duplicates
     * all go, while also pruning cleared references. Removing a callback that was never added only
     * prunes.
     */
    @Override public void removeRoomGiftListener(ListCallback callback) {
        CopyOnWriteArrayList<WeakReference<ListCallback>> listeners = roomGiftListeners;
        for (java.util.Iterator<WeakReference<ListCallback>> iter = listeners.iterator(); iter.hasNext(); ) {
            WeakReference<ListCallback> ref = iter.next();
            ListCallback listener = ref.get();
            if (listener == null) {
                listeners.remove(ref);
            } else if (listener == callback) {
                listeners.remove(ref);
            }
        }
    }
}
