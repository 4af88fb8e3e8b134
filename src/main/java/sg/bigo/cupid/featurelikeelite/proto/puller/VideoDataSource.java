/*
 * Connects a VideoPuller to the video detail screen under an int key. Instances live in a static
 * SparseArray, which getInstance, getOrCreate and remove access under a lock on that array. An
 * instance either forwards load and release calls to its puller, or, once items are added to it
 * directly, becomes dirty and keeps its own videos list. Index changes arrive as messages on a
 * handler on the main looper and are passed to the registered ItemIndexListener objects.
 */
package sg.bigo.cupid.featurelikeelite.proto.puller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.cupid.DelayedTaskHandler;
import sg.bigo.cupid.featurelikeelite.proto.VideoPost;
import sg.bigo.cupid.featurelikeelite.proto.model.VideoSimpleItem;
import sg.bigo.cupid.featurelikeelite.ui.detail.VideoDetailData;
import sg.bigo.log.Log;

/**
 * bridge data source from VideoPuller to video detail
 */
public final class VideoDataSource {
    /**
     * Registry key. If VideoPuller treats it as a valid type, it selects the puller by itself;
     * otherwise it is combined with sourceType.
     */
    public final int key;
    public final int sourceType;
    /**
     * Set by the add methods. Once true, loadVideos does nothing and release leaves the puller
     * untouched.
     */
    public boolean isDirty = false;
    /**
     * Nothing here sets it. It only feeds hasPending.
     */
    public boolean isBusy = false;
    public List<VideoDetailData> videos = new ArrayList<>(1);

    private ArrayList<ItemIndexListener> listeners = new ArrayList<>();
    /**
     * The message's what field carries the new index. Each registered listener receives it on the
     * main looper, and the handler returns true to mark the message as handled.
     */
    public DelayedTaskHandler handler = new DelayedTaskHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            for (ItemIndexListener listener : listeners) {
                new StringBuilder("onItemIndexChange ,index = ").append(message.what);
                listener.onItemIndexChange(message.what);
            }
            return true;
        }
    });

    private VideoDataSource(int key, int sourceType) {
        this.key = key;
        this.sourceType = sourceType;
    }

    /**
     * Looks up the puller on every call instead of holding a reference to it.
     */
    public VideoPuller<?> getDataSource() {
        if (VideoPuller.isValidType(key)) {
            return VideoPuller.getPullerByType(key);
        } else {
            return VideoPuller.getPuller(key, sourceType);
        }
    }

    /**
     * Ids from nextId start at 100 and rise by one per call.
     */
    private static int idCounter = 100;

    public static int nextId() {
        return idCounter++;
    }

    private static SparseArray<VideoDataSource> instances = new SparseArray<>();

    /**
     * Returns null for a key that was never created or has been removed.
     */
    public static VideoDataSource getInstance(int key) {
        synchronized (instances) {
            return instances.get(key);
        }
    }

    public static VideoDataSource getInstanceByType(int type) {
        int key = VideoPuller.checkUniqueType(type);
        return getOrCreate(key, type);
    }

    /**
     * The type is used only on first creation. A later call with the same key returns the existing
     * instance and keeps its original sourceType.
     */
    public static VideoDataSource getOrCreate(int key, int type) {
        synchronized (instances) {
            VideoDataSource instance = instances.get(key);
            if (instance == null) {
                instance = new VideoDataSource(key, type);
                instances.put(key, instance);
            }
            return instance;
        }
    }

    /**
     * True for any id below the next one to be issued. After two nextId calls, idCounter is 102,
     * so 101 and 50 both count as local and 102 does not.
     */
    public static boolean isLocalId(int id) {
        return id < idCounter;
    }

    public static void remove(int key) {
        synchronized (instances) {
            instances.remove(key);
        }
    }

    public static boolean isSpecialType(int type) {
        return type == 10 ||
                type == 11 ||
                type == 12 ;
    }

    /**
     * A dirty source never registered with the puller, so it skips both the listener removal and
     * the empty-check reset.
     */
    public void release(VideoPuller.OnVideoItemsChangeListener listener) {
        if (!isDirty) {
            getDataSource().removeListener(listener);
            getDataSource().resetIfEmpty();
        }
        Log.i("VDataSource", "recycle resource success");
    }

    public void loadVideos(boolean isForceRefresh) {
        if (isDirty) {
            return;
        }
        // Passes no callback, so results reach the screen only through the puller's item
        // listeners.
        getDataSource().startPull(isForceRefresh, null);
    }

    public boolean hasPending() {
        return isDirty || isBusy;
    }

    public void addListener(ItemIndexListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ItemIndexListener listener) {
        listeners.remove(listener);
    }

    /**
     * Adds a record that has only its post id set and marks the source dirty, cutting it off from
     * the puller.
     */
    public void addByPostId(long postId) {
        isDirty = true;
        VideoDetailData data = new VideoDetailData();
        data.postId = postId;
        videos.add(data);
    }

    /**
     * known info, dispatch directly
     */
    public void addItem(VideoSimpleItem item) {
        isDirty = true;
        videos.add(VideoDetailData.videoSimplePost2Detail(item));
    }

    /**
     * known info, dispatch directly
     */
    public void addPost(VideoPost post) {
        isDirty = true;
        videos.add(VideoDetailData.videoPost2Detail(post));
    }

    public int size() {
        // Treats a null videos list as empty.
        return videos == null ? 0 : videos.size();
    }

    public interface ItemIndexListener{
        void onItemIndexChange(int index);
    }
}
