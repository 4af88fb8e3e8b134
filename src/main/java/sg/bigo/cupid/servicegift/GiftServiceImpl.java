/*
 * Implements the gift service by delegating to GiftManager and GiftSendManager, and ties
 * GiftSendManager's push handlers to connection and room events. init adds a linkd connection
 * listener and a room event listener. Each connected state registers the 1v1 push. A room login
 * registers the room push and disables GiftManager, and leaving the room unregisters the room
 * push. Gift lists come from LocalGiftService when localMode is true and from GiftManager
 * otherwise. Until init runs, neither push handler is registered by this class.
 */
package sg.bigo.cupid.servicegift;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;

import sg.bigo.cupid.download.DownloadTask;
import sg.bigo.cupid.proto.linkd.LinkdListenerManager;
import sg.bigo.cupid.proto.linkd.Listener;
import sg.bigo.cupid.serviceroomapi.EventCenter;
import sg.bigo.cupid.serviceroomapi.notify.IRoomNotifyService;
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback;
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback;
import sg.bigo.cupid.servicefriend.IFriendAddReqCallback;
import sg.bigo.cupid.servicegiftapi.GiftFiles;
import sg.bigo.cupid.servicegiftapi.GiftService;
import sg.bigo.cupid.servicegiftapi.a.GiftDetail;
import sg.bigo.cupid.servicegiftapi.a.GiftSlot;
import sg.bigo.cupid.servicegiftapi.b.ActionCallback;
import sg.bigo.cupid.servicegiftapi.b.ErrorCallback;
import sg.bigo.cupid.servicegiftapi.b.ListCallback;
import sg.bigo.cupid.servicegiftapi.c.GiftInfo;
import sg.bigo.cupid.util.ResultTask;
import sg.bigo.log.TraceLog;
import sg.bigo.mobile.android.factory.ServiceLocator;

public final class GiftServiceImpl implements GiftService {

    /**
     * A single object receives both join and leave room events. It is subscribed to EventCenter in
     * init.
     */
    RoomEventListener roomEventListener = new RoomEventListener();

    /*** Linkd 连接状态监听
     */
    private Listener linkdListener = new Listener()
    {
        // A first connection enables GiftManager. Every connected notification, not only the
        // first, registers the 1v1 push handler.
        @Override public void onConnectStateChanged(LinkdConnectState linkdConnectState) {
            if (linkdConnectState.isFirstConnected()) {
                TraceLog.i("GiftService", "handleLinkdFirstConnect");
                GiftManager.getInstance().setEnabled(true);

            }
            if (linkdConnectState.isConnected()) {

                // 注册1v1礼物推送
                TraceLog.i("GiftService", "handleLinkdConnect");
                GiftSendManager manager = GiftSendManager.getInstance();
                ProtoSourceHelper.getInstance();
                ProtoSourceHelper.registerPush(manager.oneOnOneGiftPush);

            }
        }
    };

    /**
     * Nothing in this class undoes either registration, so the listeners stay attached for the
     * life of the service.
     */
    @Override public void init() {
        TraceLog.i("GiftService", "init");
        LinkdListenerManager.getInstance().addListener(linkdListener);
        // 进房间/退出房间消息通知
        EventCenter.subscribe(roomEventListener);
    }

    /**
     * Only getGiftList consults localMode. Every other method, including getGiftInfo, always uses
     * GiftManager.
     */
    boolean localMode = false;
    /**
     * Does nothing for a null or empty giftUrl. Otherwise it deletes any existing file at the
     * target path before downloading. The callback is attached before task.run() is invoked on the
     * calling thread, so it is in place before the download starts.
     */
    @Override
    public void fetch(int giftTypeId, String giftUrl, ResultTask.ResultCallback2 callback) {
        new StringBuilder("downloadRightNow giftTypeId=").append(giftTypeId).append("; giftUrl=").append(giftUrl);
        if (!TextUtils.isEmpty(giftUrl)) {
            File giftFile = GiftFiles.getGiftFile(giftTypeId, giftUrl);
            if (giftFile.exists()) {
                giftFile.delete();
            }
            DownloadTask task = new DownloadTask(giftUrl, giftFile, 513300);
            task.addCallback(callback);
            task.run();
        }
    }

    @Override
    public void addCallback(ActionCallback callback) {
        GiftManager.getInstance().addCallback(callback);
    }

    @Override
    public void removeCallback(ActionCallback callback) {
        GiftManager.getInstance().removeCallback(callback);
    }

    /** The gifts the user has picked in the panel (kept while the app runs). */
    final java.util.Set<Integer> viewedGifts = java.util.Collections.synchronizedSet(new java.util.HashSet<Integer>());

    @Override
    public void markGiftViewed(int giftId) {
        // The set is synchronized, and marking the same id twice keeps a single entry.
        viewedGifts.add(giftId);
    }

    @Override
    public GiftInfo getGiftInfo() {
        return GiftManager.getInstance().getGiftInfo();
    }

    @Override
    public List<GiftSlot> getGiftList(int giftTypeId) {
        if (localMode) {
            return LocalGiftService.getInstance().getGiftList(giftTypeId);
        } else {
            return GiftManager.getInstance().getGiftList(giftTypeId);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        GiftManager.getInstance().setEnabled(enabled);
    }

    @Override
    public void prefetchGifts(int giftTypeId) {
        GiftManager.getInstance().prefetchGifts(giftTypeId);
    }

    @Override
    public void sendGift(GiftDetail giftDetail, ErrorCallback errorCallback, IFriendAddReqCallback friendCallback) {
        GiftSendManager.getInstance().sendGift(giftDetail, errorCallback, friendCallback);
    }

    @Override
    public void addRoomGiftListener(ListCallback listCallback) {
        GiftSendManager.getInstance().addRoomGiftListener(listCallback);
    }

    @Override
    public void removeRoomGiftListener(ListCallback listCallback) {
        GiftSendManager.getInstance().removeRoomGiftListener(listCallback);
    }

    /**
     * Runs on every room login. GiftManager is disabled after registering. It is enabled again by
     * a first linkd connection, by a send failing with code 502, or by setEnabled.
     */
    private void registerRoomGiftNotification() {
        GiftSendManager manager = GiftSendManager.getInstance();
        TraceLog.i("GiftSendService", "registerRoomGiftNotification");
        // roomGiftPush is the same object on every call, so the unregister on leave removes
        // exactly what this call registered.
        ServiceLocator.getInstance(IRoomNotifyService.class).registerPush(manager.roomGiftPush);
        GiftManager.getInstance().setEnabled(false);
    }

    /**
     * Leaving a room only unregisters the push. GiftManager is not re-enabled here.
     */
    private void unregisterRoomGiftNotification() {
        GiftSendManager manager = GiftSendManager.getInstance();
        TraceLog.i("GiftSendService", "unregisterRoomGiftNotification");
        ServiceLocator.getInstance(IRoomNotifyService.class).unregisterPush(manager.roomGiftPush);
    }

    /**
     * Login and leave toggle the room gift push. pcode and roomId are ignored, and a media login
     * does nothing.
     */
    final class RoomEventListener implements IJoinRoomCallback, ILeaveRoomCallback {
        @Override
        public void onLoginRoom(int pcode, long roomId) {
            registerRoomGiftNotification();
        }

        @Override
        public void onLeaveRoom() {
            unregisterRoomGiftNotification();
        }

        @Override
        public void onLoginMedia(int pcode) {
        }
    }
}
