/*
 * Receives the binder callback and passes only messageId and status to a SendProgressListener from
 * inside a runnable handed to ThreadUtils2.post. chatId and flag are dropped. The listener is held
 * weakly, so if it has been collected by the time the runnable runs, the update is skipped.
 */
package sg.bigo.sdk.message;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;

import sg.bigo.common.ThreadUtils2;

final class SendListenerStub extends ISendMessageInternalListener.Stub {
    /**
     * The weak reference does not keep the caller's listener alive while this stub stays
     * registered with the remote side.
     */
    private final WeakReference<SendProgressListener> listenerRef;

    public SendListenerStub(SendProgressListener sendProgressListener) {
        AppMethodBeat.i(15898);
        this.listenerRef = new WeakReference<>(sendProgressListener);
        AppMethodBeat.o(15898);
    }

    @Override // sg.bigo.sdk.message.ISendMessageInternalListener
    public final void onMessageSent(final long chatId, boolean flag, final long messageId, final int status) {
        AppMethodBeat.i(15899);
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15897);
                SendProgressListener sendProgressListener = (SendProgressListener) SendListenerStub.this.listenerRef.get();
                if (sendProgressListener != null) {
                    sendProgressListener.onSendProgress(messageId, status);
                }
                AppMethodBeat.o(15897);
            }
        });
        AppMethodBeat.o(15899);
    }
}
