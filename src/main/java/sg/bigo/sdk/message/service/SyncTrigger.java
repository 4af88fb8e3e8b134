/*
 * Runs MessageDatabaseOperator.adjustSendFailMsgTime on the IM thread at most once while this
 * class is loaded. The flag starts true and is never set back; get() is a cheap early exit, and
 * compareAndSet lets only one of several concurrent callers post the task.
 */
package sg.bigo.sdk.message.service;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.sdk.message.database2.ThreadGuard;

final class SyncTrigger {
    private static AtomicBoolean triggered;

    static {
        AppMethodBeat.i(16421);
        triggered = new AtomicBoolean(true);
        AppMethodBeat.o(16421);
    }

    static void trigger(final Context context, final long uid, final long time) {
        AppMethodBeat.i(16420);
        if (!triggered.get()) {
            AppMethodBeat.o(16420);
        } else if (!triggered.compareAndSet(true, false)) {
            AppMethodBeat.o(16420);
        } else {
            ThreadGuard.runOnImThread(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(16419);
                    MessageDatabaseOperator.adjustSendFailMsgTime(context, uid, time);
                    AppMethodBeat.o(16419);
                }
            });
            AppMethodBeat.o(16420);
        }
    }
}
