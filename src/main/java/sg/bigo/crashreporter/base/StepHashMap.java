/*
 * A ConcurrentHashMap that counts calls to put, including calls that replace an existing key, and
 * exposes the count through getSteps.
 */
package sg.bigo.crashreporter.base;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StepHashMap<K, V> extends ConcurrentHashMap<K, V> {
    private transient volatile int steps;

    public StepHashMap() {
        this.steps = 0;
    }

    public StepHashMap(Map<? extends K, ? extends V> map) {
        super(map);
        this.steps = 0;
    }

    @Override
    public V put(K k, V v) {
        AppMethodBeat.i(14121);
        // The lock makes the increment atomic, which volatile alone does not. The count rises even
        // if super.put then throws, as it does for a null key or value.
        synchronized (this) {
            this.steps++;
        }
        V v2 = super.put(k, v);
        AppMethodBeat.o(14121);
        return v2;
    }

    public int getSteps() {
        return this.steps;
    }
}
