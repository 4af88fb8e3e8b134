package sg.bigo.sdk.message.service;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.sdk.message.database2.HandlerThreads;

/**
 * Same steps as the runnable posted by sendMessage: restart the 100 ms retry timer, then send the
 * due head.
 */
final class MessageSender$1 implements Runnable {
    final MessageSender sender;

    MessageSender$1(MessageSender messageSender) {
        sender = messageSender;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AppMethodBeat.i(16424);
        HandlerThreads.getMessageHandler().removeCallbacks(sender.retryTask);
        HandlerThreads.getMessageHandler().postDelayed(sender.retryTask, 100);
        sender.sendNextMessage();
        AppMethodBeat.o(16424);
    }
}
