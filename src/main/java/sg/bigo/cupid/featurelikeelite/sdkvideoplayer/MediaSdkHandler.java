/*
 * Lazily builds one shared background HandlerThread named "mediasdk" and one Handler bound to its
 * looper, and returns that same Handler to every caller. The method is static synchronized, so
 * concurrent first calls cannot start two threads or create two handlers.
 */
package sg.bigo.cupid.featurelikeelite.sdkvideoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class MediaSdkHandler {
    /**
     * Both fields are written only inside the synchronized getHandler, which guards them.
     */
    private static Handler handler = null;
    private static HandlerThread thread = null;

    public static synchronized Handler getHandler() {
        AppMethodBeat.i(45748);
        if (thread == null) {
            thread = new HandlerThread("mediasdk", -1);
            thread.start();
        }
        // HandlerThread.getLooper blocks until the started thread has prepared its looper, so the
        // handler is never bound to a missing looper.
        if (handler == null) {
            // The overrides only add trace markers around the base calls, so messages and
            // callbacks are dispatched and handled as on a plain Handler.
            handler = new Handler(thread.getLooper()) {
                @Override
                public final void handleMessage(Message msg) {
                    AppMethodBeat.i(45745);
                    new StringBuilder("handleMessage begin:").append(msg.getCallback());
                    super.handleMessage(msg);
                    new StringBuilder("handleMessage end:").append(msg.getCallback());
                    AppMethodBeat.o(45745);
                }

                @Override
                public final void dispatchMessage(Message msg) {
                    AppMethodBeat.i(45746);
                    new StringBuilder("dispatchMessage begin:").append(msg.getCallback());
                    super.dispatchMessage(msg);
                    new StringBuilder("dispatchMessage end:").append(msg.getCallback());
                    AppMethodBeat.o(45746);
                }

                @Override
                public final String getMessageName(Message msg) {
                    AppMethodBeat.i(45747);
                    String messageName = super.getMessageName(msg);
                    AppMethodBeat.o(45747);
                    return messageName;
                }
            };
        }
        Handler handler2 = handler;
        AppMethodBeat.o(45748);
        return handler2;
    }
}
