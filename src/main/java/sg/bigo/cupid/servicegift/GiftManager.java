package sg.bigo.cupid.servicegift;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sg.bigo.common.AppContext;
import sg.bigo.common.FileUtils;
import sg.bigo.cupid.servicegiftapi.c.GiftInfo;
import sg.bigo.cupid.util.JsonUtil;
import sg.bigo.cupid.util.Md5Util;
import sg.bigo.log.TraceLog;

/**
 * 用于保存和读取礼物信息
 */
public final class GiftManager {

    /**
     * This is the on-disk JSON shape: the payload string plus its MD5. A truncated or altered file
     * fails the check on read instead of being parsed.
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
        AppMethodBeat.i(43684);
        // Both files sit in the app's private files directory under different names, so the gift
        // list and the unread ids never overwrite each other.
        String str = AppContext.getApplicationContext().getFilesDir() + File.separator + "online_gifts";
        AppMethodBeat.o(43684);
        return str;
    }

    static String getUnreadMapPath() {
        AppMethodBeat.i(43685);
        String str = AppContext.getApplicationContext().getFilesDir() + File.separator + "online_gifts_unread_map";
        AppMethodBeat.o(43685);
        return str;
    }

    /**
     * Null or empty input still writes a file holding an empty JSON list, which replaces the
     * earlier contents. Entries with a null value are skipped.
     */
    public final void saveOnlineGiftsToDisk(SparseArray<GiftInfo> onlineGifts) {
        AppMethodBeat.i(43686);
        TraceLog.i("GiftManager", "storeAllOnlineGiftToDisk");
        List arrayList = new ArrayList();
        if (onlineGifts != null && onlineGifts.size() > 0) {
            for (int i = 0; i < onlineGifts.size(); i++) {
                int gid = onlineGifts.keyAt(i);
                if (onlineGifts.get(gid) != null) {
                    arrayList.add(onlineGifts.get(gid));
                }
            }
        }
        writeWithMd5(JsonUtil.toJsonList(arrayList), getOnlineGiftPath());
        AppMethodBeat.o(43686);
    }

    public final SparseArray<GiftInfo> loadOnlineGiftsFromDisk() {
        AppMethodBeat.i(43687);
        TraceLog.i("GiftManager", "restoreAllOnlineGiftFromDisk");
        // When the file is missing or fails its check, this receives readWithMd5's empty result.
        // Only a non-null list is copied into the map.
        List fromJsonList = JsonUtil.fromJsonList(readWithMd5(getOnlineGiftPath()), GiftInfo.class);
        SparseArray<GiftInfo> sparseArray = new SparseArray();
        if (fromJsonList != null) {
            Iterator it = fromJsonList.iterator();
            while (it.hasNext()) {
                GiftInfo giftInfo = (GiftInfo) it.next();
                // Entries are keyed by giftId, so if two entries share an id, the later one wins.
                sparseArray.put(giftInfo.giftId, giftInfo);
            }
        }
        AppMethodBeat.o(43687);
        return sparseArray;
    }

    /**
     * Only keys mapped to true are saved, as a JSON list of ids. Every value must be non-null,
     * because booleanValue() is called on it.
     */
    public final void saveUnreadToDisk(SparseArray<Boolean> sparseArray) {
        AppMethodBeat.i(43688);
        TraceLog.i("GiftManager", "storeUnreadToDisk");
        List arrayList = new ArrayList();
        if (sparseArray != null && sparseArray.size() > 0) {
            for (int i = 0; i < sparseArray.size(); i++) {
                int keyAt = sparseArray.keyAt(i);
                if (sparseArray.get(keyAt).booleanValue()) {
                    arrayList.add(Integer.valueOf(keyAt));
                }
            }
        }
        writeWithMd5(JsonUtil.toJsonList(arrayList), getUnreadMapPath());
        AppMethodBeat.o(43688);
    }

    private static void writeWithMd5(String content, String path) {
        AppMethodBeat.i(43689);
        // An empty path writes nothing and drops the content without logging.
        if (!TextUtils.isEmpty(path)) {
            String str = Md5Util.md5(content);
            FileUtils.writeStringToFile(new File(path), JsonUtil.toJson(new ChecksummedData(content, str)));
        }
        AppMethodBeat.o(43689);
    }

    static String readWithMd5(String path) {
        AppMethodBeat.i(43690);
        String str = "";
        File file = new File(path);
        // A missing path or a directory gives an empty read, and parsing is skipped.
        String readFileToString = (!file.exists() || !file.isFile()) ? str : FileUtils.readFileToString(file);
        if (!TextUtils.isEmpty(readFileToString)) {
            try {
                ChecksummedData checksummedData = (ChecksummedData) JsonUtil.fromJson(readFileToString, ChecksummedData.class);
                if (checksummedData != null) {
                    if (!TextUtils.isEmpty(checksummedData.md5)) {
                        String str2 = Md5Util.md5(checksummedData.data);
                        // The comparison ignores case, so both upper- and lower-case hex digests
                        // match.
                        if (checksummedData.md5.equalsIgnoreCase(str2)) {
                            str = checksummedData.data;
                            AppMethodBeat.o(43690);
                            return str;
                        }
                    }
                    // This is reached when md5 is empty or does not match. Control then falls
                    // through to return the empty string.
                    TraceLog.e("GiftManager", "MD5 verify failed");
                }
            } catch (Throwable e) {
                TraceLog.e("GiftManager", "restoreAllOnlineGiftFromDisk: ", e);
            }
        }
        TraceLog.i("GiftManager", "restoreWithMd5FromDisk return null");
        AppMethodBeat.o(43690);
        return str;
    }
}
