/*
 * A base Runnable that holds a boolean outcome and the callbacks waiting for it. Under the
 * listeners lock, addCallback either calls back at once with result if done is already true, or
 * stores the callback in the set.
 */
package sg.bigo.cupid.util;

import java.util.HashSet;
import java.util.Set;

public abstract class ResultTask implements Runnable {
    public final Set<ResultCallback2> listeners = new HashSet<>();
    public boolean done = false;
    public boolean result = false;
    public String error = null;

    public final void addCallback(ResultCallback2 callback) {
        // Null callbacks are ignored; because listeners is a set, adding the same callback twice
        // stores it once.
        if (callback != null) {
            synchronized (listeners) {
                if (done) {
                    callback.onResult(result);
                } else {
                    listeners.add(callback);
                }
            }
        }
    }

    public interface ResultCallback2 {
        void onResult(boolean param);
    }
}
