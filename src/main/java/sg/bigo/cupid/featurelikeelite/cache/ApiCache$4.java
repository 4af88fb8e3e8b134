package sg.bigo.cupid.featurelikeelite.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.functional.Consumer2;

/**
 * This passes each failure unchanged to the wrapped consumer, which must not be null.
 */
public final class ApiCache$4 implements Consumer2 {
    final Consumer2 consumer;
    final String key;

    public ApiCache$4(Consumer2 consumer2, String str) {
        this.consumer = consumer2;
        this.key = str;
    }

    @Override
    public final void accept(Object obj) {
        AppMethodBeat.i(45360);
        Throwable th = (Throwable) obj;
        this.consumer.accept(th);
        AppMethodBeat.o(45360);
    }
}
