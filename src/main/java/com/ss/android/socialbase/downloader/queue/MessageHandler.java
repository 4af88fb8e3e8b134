/*
 * Delivers messages posted on the given looper to a listener held only by weak reference, so
 * pending messages do not keep the listener reachable. Once the listener has been collected,
 * incoming messages are silently dropped.
 */
package com.ss.android.socialbase.downloader.queue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;

public final class MessageHandler extends Handler {

    private final WeakReference<MessageListener> listenerRef;

    public MessageHandler(Looper looper, MessageListener listener) {
        super(looper);
        AppMethodBeat.i(7988);
        listenerRef = new WeakReference<MessageListener>(listener);
        AppMethodBeat.o(7988);
    }

    @Override
    public final void handleMessage(Message msg) {
        AppMethodBeat.i(7989);
        // The listener may be cleared at any time, so it is read into a local once and
        // null-checked before use.
        MessageListener listener = listenerRef.get();
        if (listener != null && msg != null) {
            listener.onMessage(msg);
        }
        AppMethodBeat.o(7989);
    }

    public interface MessageListener {
        /**
         * Receives messages handled on this handler's looper.
         */
        public void onMessage(Message msg);
    }

}
