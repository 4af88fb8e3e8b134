package sg.bigo.cupid.servicegift;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import sg.bigo.cupid.servicegift.protocal.GiftProtocolHelper;
import sg.bigo.cupid.servicegiftapi.EGiftType;
import sg.bigo.cupid.servicegiftapi.a.GiftSlot;
import sg.bigo.cupid.servicegiftapi.b.ActionCallback;
import sg.bigo.cupid.servicegiftapi.b.LoadCallback;
import sg.bigo.cupid.servicegiftapi.c.GiftInfo;
import sg.bigo.cupid.servicegiftapi.c.GiftTag;
import sg.bigo.log.TraceLog;

/**
 * The online gifts: which gifts the server lists (GiftTag) and what each one is (GiftInfo, asked
 * for by id), kept in memory and on disk (GiftManager). While enabled, a prefetch asks the server
 * afresh; otherwise it serves what is kept, and asks only when nothing is kept. The callbacks hear
 * each completed load; a new list also starts the download of the gifts' animations.
 */
public final class GiftManager2 {
    private static final String TAG = "GiftManager2";
    private static final GiftManager2 INSTANCE = new GiftManager2();

    /** The online gifts by id. */
    public volatile SparseArray<GiftInfo> onlineGifts = new SparseArray<>();

    private final GiftManager store = new GiftManager();
    private final List<ActionCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile boolean enabled = true;

    private GiftManager2() {
    }

    public static GiftManager2 getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addCallback(ActionCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ActionCallback callback) {
        callbacks.remove(callback);
    }

    public GiftInfo getGift(int giftId) {
        return onlineGifts.get(giftId);
    }

    /** The ordinary gift (the kind that goes with a friend request) that sorts first, or null. */
    public GiftInfo getGiftInfo() {
        GiftInfo first = null;
        SparseArray<GiftInfo> gifts = onlineGifts;
        for (int i = 0; i < gifts.size(); i++) {
            GiftInfo info = gifts.valueAt(i);
            if (info.giftType == EGiftType.NORMAL_GIFT.getValue() && (first == null || info.sortKey < first.sortKey)) {
                first = info;
            }
        }
        return first;
    }

    /** The kept gifts of a room type, in their sort order. */
    public List<GiftSlot> getGiftList(int roomType) {
        List<GiftInfo> infos = new ArrayList<>();
        SparseArray<GiftInfo> gifts = onlineGifts;
        for (int i = 0; i < gifts.size(); i++) {
            if (gifts.valueAt(i).roomType == roomType) {
                infos.add(gifts.valueAt(i));
            }
        }
        Collections.sort(infos, (a, b) -> Integer.compare(a.sortKey, b.sortKey));
        List<GiftSlot> slots = new ArrayList<>();
        for (GiftInfo info : infos) {
            slots.add(new GiftSlot(info));
        }
        return slots;
    }

    /** Makes the gifts ready: asked afresh while enabled, else from memory or disk. */
    public void prefetchGifts(int roomType) {
        if (!enabled) {
            if (onlineGifts.size() == 0) {
                onlineGifts = store.loadOnlineGiftsFromDisk();
            }
            if (onlineGifts.size() > 0) {
                notifyComplete();
                return;
            }
        }
        GiftProtocolHelper.fetchGiftList(new GiftProtocolHelper.Callback2<List<GiftTag>>() {
            @Override
            public void onSuccess(List<GiftTag> tags) {
                final List<Integer> ids = new ArrayList<>();
                for (GiftTag tag : tags) {
                    ids.add(tag.giftId);
                }
                fetchInfos(ids, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        store.saveOnlineGiftsToDisk(onlineGifts);
                        GiftDownloader.cleanAndDownloadGiftResources();
                        notifyComplete();
                    }

                    @Override
                    public void onLoadError(int res) {
                        TraceLog.w(TAG, "prefetchGifts infos failed " + res);
                    }
                }, true);
            }

            @Override
            public void onError(int resCode, String text) {
                TraceLog.w(TAG, "prefetchGifts list failed " + resCode);
            }
        });
    }

    /** Asks for the infos of the gifts not kept yet and keeps them. */
    public void pullGiftInfos(List<Integer> giftIds, LoadCallback callback) {
        List<Integer> unknown = new ArrayList<>();
        for (Integer id : giftIds) {
            if (onlineGifts.get(id) == null && !unknown.contains(id)) {
                unknown.add(id);
            }
        }
        fetchInfos(unknown, callback, false);
    }

    /** Fetches the infos of the ids; a new list replaces the kept gifts, otherwise they are added. */
    private void fetchInfos(List<Integer> ids, final LoadCallback callback, final boolean newList) {
        if (ids.isEmpty()) {
            if (newList) {
                onlineGifts = new SparseArray<>();
            }
            callback.onLoaded();
            return;
        }
        GiftProtocolHelper.fetchGiftInfos(ids, new GiftProtocolHelper.Callback2<Map<Integer, GiftInfo>>() {
            @Override
            public void onSuccess(Map<Integer, GiftInfo> infos) {
                SparseArray<GiftInfo> gifts = newList ? new SparseArray<GiftInfo>() : onlineGifts.clone();
                for (Map.Entry<Integer, GiftInfo> entry : infos.entrySet()) {
                    gifts.put(entry.getKey(), entry.getValue());
                }
                onlineGifts = gifts;
                callback.onLoaded();
            }

            @Override
            public void onError(int resCode, String text) {
                callback.onLoadError(resCode);
            }
        });
    }

    private void notifyComplete() {
        for (ActionCallback callback : callbacks) {
            callback.onComplete();
        }
    }
}
