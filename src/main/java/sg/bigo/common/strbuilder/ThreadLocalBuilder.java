/*
 * Hands out one reusable StringBuilder per thread, created lazily with capacity 128.
 */
package sg.bigo.common.strbuilder;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class ThreadLocalBuilder {

    private static final ThreadLocal<StringBuilder> builders;

    static {
        AppMethodBeat.i(9246);
        builders = new ThreadLocal<StringBuilder>();
        AppMethodBeat.o(9246);
    }

    public static final StringBuilder acquire() {
        AppMethodBeat.i(9245);
        StringBuilder sb = builders.get();
        if (sb == null) {
            sb = new StringBuilder(128);
            builders.set(sb);
        }
        // Wipes the text from this thread's previous acquire, so holders of an earlier result lose
        // their contents.
        sb.setLength(0);
        AppMethodBeat.o(9245);
        return sb;
    }
}
