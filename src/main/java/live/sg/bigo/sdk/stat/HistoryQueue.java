/*
 * Keeps pending stats requests in per-uri FIFO queues, each capped at ten, and persists the whole
 * structure to a private file with Java serialization so unsent records outlive the process. A
 * sender takes a random queue head with getFirst and, once acknowledged, drops a head by response
 * uri with removeFirst. Every method locks the instance, so the map is only touched under that
 * monitor.
 */
package live.sg.bigo.sdk.stat;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import live.sg.bigo.sdk.network.util.AppUtil;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.log.Log;

/**
 * 描述：统计数据缓存、落地管理
 */
public class HistoryQueue implements Serializable {
    private static final String FILE_NAME = "stat_history_v2";
    private static final int MAX_SAVED_COUNT = 10;
    private static final String TAG = "stat-sdk";
    /**
     * If this value or the serialized layout changes, readObject fails on an older file and load
     * then deletes it.
     */
    private static final long serialVersionUID = 2;
    /**
     * LinkedHashMap keeps uris in first-added order, which sets the order in which removeFirst
     * checks queues.
     */
    private LinkedHashMap<Integer, LinkedList<HistoryItem>> mHistoryMap;    //统计信息，每个子集合的容量是MAX_SAVED_COUNT，超过则删除最早加入的一个

    public HistoryQueue() {
        AppMethodBeat.i(15343);
        mHistoryMap = new LinkedHashMap<>();
        AppMethodBeat.o(15343);
    }

    /**
     * 将一条旧的统计数据加入
     * 若入录的数据超过MAX_SAVED_COUNT则删除最老的入录一个数据
     */
    public synchronized void add(HistoryItem item) {
        AppMethodBeat.i(15344);
        LinkedList<HistoryItem> itemQueue = mHistoryMap.get(item.uri);
        // The first item for a uri creates its queue, which stays in the map even after it
        // empties.
        if (itemQueue == null) {
            itemQueue = new LinkedList<>();
            mHistoryMap.put(item.uri, itemQueue);
        }
        // Example: with ten items already queued for a uri, adding an eleventh drops the oldest,
        // leaving ten.
        if (itemQueue.size() >= MAX_SAVED_COUNT) {
            itemQueue.removeFirst();
        }
        itemQueue.addLast(item);
        AppMethodBeat.o(15344);
    }

    /**
     * 随机获取一个子集合中第一个元素
     */
    public HistoryItem getFirst() {
        HistoryItem historyItem;
        synchronized (this) {
            AppMethodBeat.i(15345);
            // Only non-empty queues add their head, so each uri has an equal chance whatever its
            // length; with no items the result is null.
            List<HistoryItem> list = new ArrayList<>();
            for (Map.Entry<Integer, LinkedList<HistoryItem>> ent : mHistoryMap.entrySet()) {
                LinkedList<HistoryItem> queue = ent.getValue();
                if (queue != null && queue.size() > 0) {
                    list.add(queue.getFirst());
                }
            }
            historyItem = null;
            if (!list.isEmpty()) {
                // A new generator seeded from the clock is built per call, so calls within the
                // same millisecond draw the same index.
                Random random = new Random(System.currentTimeMillis());
                int index = random.nextInt(list.size());
                historyItem = list.get(index);
            }
            AppMethodBeat.o(15345);
        }
        return historyItem;
    }

    /**
     * 删除第一个队首resUri匹配的子队列的队首元素
     */
    public void removeFirst(int resUri) {
        synchronized (this) {
            AppMethodBeat.i(15346);
            for (Map.Entry<Integer, LinkedList<HistoryItem>> ent : mHistoryMap.entrySet()) {
                LinkedList<HistoryItem> queue = ent.getValue();
                // Matches on the head's resUri only and removes at most one item; if several heads
                // share that resUri, the queue of the earliest-added uri loses its head, whichever
                // head getFirst returned.
                if (queue != null && queue.size() > 0 && queue.getFirst().resUri == resUri) {
                    queue.removeFirst();
                    break;
                }
            }
            AppMethodBeat.o(15346);
        }
    }

    /**
     * 判断队列是否为空，当队列中所有子队列都为空时才返回true
     */
    public boolean isEmpty() {
        synchronized (this) {
            AppMethodBeat.i(15347);
            // Empty queues left in the map are skipped, so true means no items at all.
            for (Map.Entry<Integer, LinkedList<HistoryItem>> ent : mHistoryMap.entrySet()) {
                LinkedList<HistoryItem> queue = ent.getValue();
                if (queue != null && queue.size() > 0) {
                    AppMethodBeat.o(15347);
                    return false;
                }
            }
            AppMethodBeat.o(15347);
            return true;
        }
    }

    /**
     * 获取所有子队列总容量
     */
    public int size() {
        synchronized (this) {
            AppMethodBeat.i(15348);
            int count = 0;
            for (Map.Entry<Integer, LinkedList<HistoryItem>> ent : mHistoryMap.entrySet()) {
                LinkedList<HistoryItem> queue = ent.getValue();
                if (queue != null) {
                    count += queue.size();
                }
            }
            AppMethodBeat.o(15348);
            return count;
        }
    }

    /**
     * 本地落地缓存统计数据
     */
    public synchronized void save(Context context) {
        AppMethodBeat.i(15349);
        ObjectOutputStream output = null;
        try {
            // The whole object, map and items included, is serialized into memory and written in
            // one call; size() below re-enters the same lock, which Java monitors allow.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            output = new ObjectOutputStream(byteArrayOutputStream);
            output.writeObject(this);
            output.flush();
            byte[] bytes = byteArrayOutputStream.toByteArray();
            IpUtil.writeFile(AppUtil.getFile(context, FILE_NAME), bytes);
            new StringBuilder("##HistoryQueue saved item count=").append(size());
        } catch (Exception e) {
            // Failures are logged and swallowed, so callers never see an exception and the
            // in-memory queue is unaffected.
            Log.e(TAG, "HistoryQueue saving failed", e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Log.w(TAG, "close HistoryQueue output stream failed", e);
                }
            }
        }
        AppMethodBeat.o(15349);
    }

    /**
     * 加载本地落地缓存的统计数据
     */
    public static HistoryQueue load(Context context) {
        AppMethodBeat.i(15350);
        HistoryQueue data = null;
        File f = AppUtil.getFile(context, FILE_NAME);
        ObjectInputStream in = null;
        boolean failed = false;
        try {
            byte[] bytes = IpUtil.readFile(f);
            // When readFile gives null the file is left alone and null is returned, so callers
            // must handle null.
            if (bytes == null) {
                AppMethodBeat.o(15350);
                return null;
            }
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            in = new ObjectInputStream(byteArrayInputStream);
            data = (HistoryQueue) in.readObject();
            Log.i(TAG, "##HistoryQueue loaded item count=" + data.size());
        } catch (Exception e) {
            // Any read or cast failure, including a serialVersionUID mismatch, marks the load
            // failed; the finally block then deletes the file so the next load does not read the
            // same bytes again.
            failed = true;
            Log.e(TAG, "load HistoryQueue failed", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.w(TAG, "close HistoryQueue input stream failed", e);
                }
            }
            if (failed && f.exists()) {
                f.delete();
            }
        }
        AppMethodBeat.o(15350);
        return data;
    }
}
