/*
 * Holds an AtomicInteger seeded with the low 32 bits of the current time in milliseconds, so the
 * seed may be negative.
 */
package sg.bigo.opensdk.rtm.internal;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.atomic.AtomicInteger;

public final class SeqGenerator {
    public final AtomicInteger seq;

    public SeqGenerator() {
        AppMethodBeat.i(28569);
        seq = new AtomicInteger((int) System.currentTimeMillis());
        AppMethodBeat.o(28569);
    }
}
