/*
 * Holds an atomic sequence counter.
 */
package live.sg.bigo.sdk.network.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class SequenceCounter {

    public final AtomicInteger counter;

    public SequenceCounter() {
        // Seeded from the low 32 bits of the current time, so sequences differ between runs.
        this.counter = new AtomicInteger((int) System.currentTimeMillis());
    }
}
