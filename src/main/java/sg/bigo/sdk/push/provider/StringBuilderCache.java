/*
 * Gives each thread its own reusable StringBuilder, created at capacity 128 on first use and
 * cleared on every obtainBuilder call, so a builder must not be used after the same thread asks
 * again.
 */
package sg.bigo.sdk.push.provider;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class StringBuilderCache {
    public static final StringBuilder obtainBuilder() {
        AppMethodBeat.i(25737);
        StringBuilder sb = builders.get();
        if (sb == null) {
            sb = new StringBuilder(128);
            builders.set(sb);
        }
        sb.setLength(0);
        AppMethodBeat.o(25737);
        return sb;
    }

    private static final ThreadLocal<StringBuilder> builders;

    static {
        AppMethodBeat.i(25738);
        builders = new ThreadLocal();
        AppMethodBeat.o(25738);
    }
}
