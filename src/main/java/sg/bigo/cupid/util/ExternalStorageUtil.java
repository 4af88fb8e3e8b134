/*
 * Reports whether external storage is mounted. Also provides a broadcast receiver that, on media
 * mount, unmount, remove or bad-removal events, walks the weakly held listeners under the list's
 * lock and posts a task to uiHandler for each listener still alive.
 */
package sg.bigo.cupid.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ExternalStorageUtil {

    /**
     * Weak references let listeners be collected; cleared entries are skipped when events arrive,
     * not removed.
     */
    private final static List<WeakReference<StorageListener>> listeners = new ArrayList<>();
    private static Handler uiHandler;

    public static boolean isMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static final class ExternalStorageStateReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String state = Environment.getExternalStorageState();
            String action = intent.getAction();
            new StringBuilder().append("Media state changed: ").append(state);
            boolean isMediaAction = Intent.ACTION_MEDIA_MOUNTED.equals(action) ||
                    Intent.ACTION_MEDIA_UNMOUNTED.equals(action) ||
                    Intent.ACTION_MEDIA_REMOVED.equals(action) ||
                    Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action);
            // Acts only if the action is one of the four and the current state is mounted or
            // unmounted; for example, ACTION_MEDIA_REMOVED with state "removed" does nothing.
            if (isMediaAction && (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_UNMOUNTED.equals(state))) {
                boolean isExternalStorageReady = StorageUtil.isExternalStorageReady();
                // Iteration holds the list's lock, so it cannot overlap with other code that locks
                // the same list.
                synchronized (listeners) {
                    for (WeakReference<StorageListener> storageListenerWeakReference : listeners) {
                        StorageListener param = storageListenerWeakReference.get();
                        if (param != null) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public final void run() {

                                }
                            });
                        }
                    }
                }
            }
        }
    }

    public interface StorageListener {

    }
}
