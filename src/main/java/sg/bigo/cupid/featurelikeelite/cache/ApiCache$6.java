package sg.bigo.cupid.featurelikeelite.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.functional.Consumer2;

/**
 * Failures are only printed, and the caller hears nothing.
 */
public final class ApiCache$6 implements Consumer2 {
    final String key;

    public ApiCache$6(String str) {
        this.key = str;
    }

    @Override
    public final void accept(Object obj) {
        AppMethodBeat.i(45362);
        ((Throwable) obj).printStackTrace();
        AppMethodBeat.o(45362);
    }
}
