/*
 * Keeps the server's gift list in memory and on disk, and tells registered callbacks when it is
 * ready. prefetchGifts asks GiftProtocolHelper for the gift tags; fetchInfos then asks for their
 * infos and swaps in a fresh onlineGifts array, which is written to a file before GiftDownloader
 * starts and callbacks run. Within this class every change to onlineGifts assigns a whole new
 * array, and readers copy the field to a local first, so each read sees one consistent snapshot.
 * Files pair the JSON with its MD5, and readWithMd5 returns an empty string when the file is
 * absent or fails the check.
 */
package sg.bigo.cupid.servicegift;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import sg.bigo.common.AppContext;
import sg.bigo.common.FileUtils;
import sg.bigo.cupid.servicegift.protocal.GiftProtocolHelper;
import sg.bigo.cupid.servicegiftapi.EGiftType;
import sg.bigo.cupid.servicegiftapi.a.GiftSlot;
import sg.bigo.cupid.servicegiftapi.b.ActionCallback;
import sg.bigo.cupid.servicegiftapi.b.LoadCallback;
import sg.bigo.cupid.servicegiftapi.c.GiftInfo;
import sg.bigo.cupid.servicegiftapi.c.GiftTag;
import sg.bigo.cupid.util.JsonUtil;
import sg.bigo.cupid.util.Md5Util;
import sg.bigo.log.TraceLog;

/**
 * 用于保存和读取礼物信息
 *
 * The online gifts: which gifts the server lists (GiftTag) and what each one is (GiftInfo, asked
 * for by id), kept in memory and on disk. While enabled, a prefetch asks the server
 * afresh; otherwise it serves what is kept, and asks only when nothing is kept. The callbacks hear
 * each completed load; a new list also starts the download of the gifts' animations.
 */
public final class GiftManager {
    private static final String TAG = "GiftManager2";
    /**
     * Created eagerly when the class loads; with the private constructor this is the only
     * instance, reached through getInstance.
     */
    private static final GiftManager INSTANCE = new GiftManager();

    /** The online gifts by id. */
    public volatile SparseArray<GiftInfo> onlineGifts = new SparseArray<>();

    /**
     * A copy-on-write list lets notifyComplete iterate a snapshot, so a callback that adds or
     * removes callbacks while it is being notified does not disturb the loop.
     */
    private final List<ActionCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Starts true, so until setEnabled(false) is called every prefetchGifts call goes to the
     * server.
     */
    private volatile boolean enabled = true;

    private GiftManager() {
    }

    public static GiftManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addCallback(ActionCallback callback) {
        // Duplicates by equals are ignored, so a callback registered twice is still told only once
        // per completed load.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ActionCallback callback) {
        callbacks.remove(callback);
    }

    public GiftInfo getGift(int giftId) {
        // Returns null for an id that is not kept, including before any load.
        return onlineGifts.get(giftId);
    }

    /** The ordinary gift (the kind that goes with a friend request) that sorts first, or null. */
    public GiftInfo getGiftInfo() {
        GiftInfo first = null;
        // Reads the volatile field once so the loop walks one array even if a fetch swaps the
        // field mid-scan.
        SparseArray<GiftInfo> gifts = onlineGifts;
        // Walks in ascending id order, and the strict less-than keeps the earlier entry on a tie:
        // ids 5 and 9 both with sortKey 3 give the info of id 5. Returns null when no NORMAL_GIFT
        // is kept or onlineGifts is empty.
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
        // Collections.sort is stable, so gifts with equal sortKey keep the ascending id order of
        // the scan; a room type with no gifts yields an empty list.
        Collections.sort(infos, (a, b) -> Integer.compare(a.sortKey, b.sortKey));
        List<GiftSlot> slots = new ArrayList<>();
        for (GiftInfo info : infos) {
            slots.add(new GiftSlot(info));
        }
        return slots;
    }

    /** Makes the gifts ready: asked afresh while enabled, else from memory or disk. */
    public void prefetchGifts(int roomType) {
        // While disabled, the server is skipped if anything is kept, looking in memory first and
        // then in the file; only when both are empty does control fall through to the fetch below.
        if (!enabled) {
            if (onlineGifts.size() == 0) {
                onlineGifts = loadOnlineGiftsFromDisk();
            }
            if (onlineGifts.size() > 0) {
                // On this path the callbacks run synchronously, before prefetchGifts returns.
                notifyComplete();
                return;
            }
        }
        // Errors at either stage are only logged, so callbacks hear nothing and onlineGifts keeps
        // its previous contents.
        GiftProtocolHelper.fetchGiftList(new GiftProtocolHelper.Callback<List<GiftTag>>() {
            @Override
            public void onSuccess(List<GiftTag> tags) {
                final List<Integer> ids = new ArrayList<>();
                for (GiftTag tag : tags) {
                    ids.add(tag.giftId);
                }
                // newList true makes the reply replace onlineGifts, dropping gifts the server no
                // longer lists; an empty tag list clears onlineGifts, and that empty set is then
                // written to disk.
                fetchInfos(ids, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        // Saving before notifying means the file already holds the new list when
                        // callbacks run.
                        saveOnlineGiftsToDisk(onlineGifts);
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
            // Skips ids already kept and repeats within the request: for [3, 3, 7] with 7 kept,
            // only [3] is fetched; if none remain, fetchInfos calls callback.onLoaded at once
            // without a request.
            if (onlineGifts.get(id) == null && !unknown.contains(id)) {
                unknown.add(id);
            }
        }
        fetchInfos(unknown, callback, false);
    }

    /** Fetches the infos of the ids; a new list replaces the kept gifts, otherwise they are added. */
    private void fetchInfos(List<Integer> ids, final LoadCallback callback, final boolean newList) {
        // With no ids there is nothing to ask for, but a new list still empties onlineGifts so the
        // result matches an empty server list.
        if (ids.isEmpty()) {
            if (newList) {
                onlineGifts = new SparseArray<>();
            }
            callback.onLoaded();
            return;
        }
        GiftProtocolHelper.fetchGiftInfos(ids, new GiftProtocolHelper.Callback<Map<Integer, GiftInfo>>() {
            @Override
            public void onSuccess(Map<Integer, GiftInfo> infos) {
                // A new list starts empty; otherwise the kept gifts are cloned so the array other
                // readers hold is not changed, and an id already kept is overwritten by the reply.
                // The field is assigned only after the array is filled, so no reader sees it
                // half-built.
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

    /**
     * Envelope written to the gift files: the payload text and the MD5 computed from it at write
     * time, which readWithMd5 checks again.
     */
    static class ChecksummedData {
        String data;
        String md5;

        ChecksummedData(String data, String md5) {
            this.data = data;
            this.md5 = md5;
        }
    }

    private static String getOnlineGiftPath() {
        // In these methods every AppMethodBeat.i call is matched by AppMethodBeat.o with the same
        // number before each return.
        AppMethodBeat.i(43684);
        // The file sits in the app's private files directory under the name online_gifts.
        String path = AppContext.getApplicationContext().getFilesDir() + File.separator + "online_gifts";
        AppMethodBeat.o(43684);
        return path;
    }

    static String getUnreadMapPath() {
        AppMethodBeat.i(43685);
        String path = AppContext.getApplicationContext().getFilesDir() + File.separator + "online_gifts_unread_map";
        AppMethodBeat.o(43685);
        return path;
    }

    public final void saveOnlineGiftsToDisk(SparseArray<GiftInfo> onlineGifts) {
        AppMethodBeat.i(43686);
        TraceLog.i("GiftManager", "storeAllOnlineGiftToDisk");
        List<GiftInfo> giftList = new ArrayList<>();
        // Null or empty input still writes a file, holding the serialized empty list, which
        // replaces any earlier contents; entries whose value is null are skipped.
        if (onlineGifts != null && onlineGifts.size() > 0) {
            for (int i = 0; i < onlineGifts.size(); i++) {
                int gid = onlineGifts.keyAt(i);
                if (onlineGifts.get(gid) != null) {
                    giftList.add(onlineGifts.get(gid));
                }
            }
        }
        writeWithMd5(JsonUtil.toJsonList(giftList), getOnlineGiftPath());
        AppMethodBeat.o(43686);
    }

    public final SparseArray<GiftInfo> loadOnlineGiftsFromDisk() {
        AppMethodBeat.i(43687);
        TraceLog.i("GiftManager", "restoreAllOnlineGiftFromDisk");
        // readWithMd5 gives an empty string when the file is missing or fails its check; a null
        // list from JsonUtil leaves the returned array empty.
        List<GiftInfo> giftList = JsonUtil.fromJsonList(readWithMd5(getOnlineGiftPath()), GiftInfo.class);
        SparseArray<GiftInfo> gifts = new SparseArray<>();
        if (giftList != null) {
            Iterator<GiftInfo> it = giftList.iterator();
            while (it.hasNext()) {
                GiftInfo giftInfo = it.next();
                // Keys come from each info's giftId, so if two stored infos share an id the later
                // one wins.
                gifts.put(giftInfo.giftId, giftInfo);
            }
        }
        AppMethodBeat.o(43687);
        return gifts;
    }

    public final void saveUnreadToDisk(SparseArray<Boolean> unread) {
        AppMethodBeat.i(43688);
        TraceLog.i("GiftManager", "storeUnreadToDisk");
        List<Integer> unreadIds = new ArrayList<>();
        if (unread != null && unread.size() > 0) {
            for (int i = 0; i < unread.size(); i++) {
                int giftId = unread.keyAt(i);
                // Only ids mapped to true are kept: {4: true, 6: false} writes [4].
                if (unread.get(giftId).booleanValue()) {
                    unreadIds.add(Integer.valueOf(giftId));
                }
            }
        }
        writeWithMd5(JsonUtil.toJsonList(unreadIds), getUnreadMapPath());
        AppMethodBeat.o(43688);
    }

    private static void writeWithMd5(String content, String path) {
        AppMethodBeat.i(43689);
        // An empty path skips the write without any error.
        if (!TextUtils.isEmpty(path)) {
            // The digest covers exactly the stored content string, so readWithMd5 can recompute it
            // from the data field alone.
            FileUtils.writeStringToFile(new File(path), JsonUtil.toJson(new ChecksummedData(content, Md5Util.md5(content))));
        }
        AppMethodBeat.o(43689);
    }

    static String readWithMd5(String path) {
        AppMethodBeat.i(43690);
        String result = "";
        File file = new File(path);
        // A missing path or a directory yields an empty string without any read.
        String json = (!file.exists() || !file.isFile()) ? result : FileUtils.readFileToString(file);
        if (!TextUtils.isEmpty(json)) {
            try {
                ChecksummedData checksummedData = JsonUtil.fromJson(json, ChecksummedData.class);
                if (checksummedData != null) {
                    // A file with no md5 is rejected, as is one whose digest differs;
                    // equalsIgnoreCase accepts the stored hex digest in either letter case.
                    if (!TextUtils.isEmpty(checksummedData.md5)) {
                        String md5 = Md5Util.md5(checksummedData.data);
                        if (checksummedData.md5.equalsIgnoreCase(md5)) {
                            result = checksummedData.data;
                            AppMethodBeat.o(43690);
                            return result;
                        }
                    }
                    TraceLog.e("GiftManager", "MD5 verify failed");
                }
            } catch (Throwable e) {
                TraceLog.e("GiftManager", "restoreAllOnlineGiftFromDisk: ", e);
            }
        }
        TraceLog.i("GiftManager", "restoreWithMd5FromDisk return null");
        AppMethodBeat.o(43690);
        return result;
    }
}
