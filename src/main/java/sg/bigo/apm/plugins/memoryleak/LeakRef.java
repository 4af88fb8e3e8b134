/*
 * Weak reference to a destroyed object that keeps its map key and class name, so the entry can
 * still be found and reported after the referent is cleared.
 */
package sg.bigo.apm.plugins.memoryleak;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

final class LeakRef extends WeakReference<Object> {

    public final String key;
    public final String className;

    LeakRef(Object referent, String key, String className,
            ReferenceQueue<Object> referenceQueue) {
        super(referent, referenceQueue);
        this.key = key;
        this.className = className;
    }
}
