/*
 * Central message service object. Its constructor builds one MaxSendSeqManager and hands it to a
 * MessageSender, builds a MessageReader and a KeepAliveTask around that reader, and registers
 * itself for link connection callbacks. Read receipts, revocations and queue clearing are
 * delegated to the sender, while saving, cleanup and resends run as tasks on the shared
 * HandlerThreads message handler. Connection state changes drive the reader's sync, a delayed
 * resend of failed read receipts and the keep-alive schedule. svcInfo.getTimestamp() serves as the
 * account key in every database call.
 */
package sg.bigo.sdk.message.service;

import android.content.Context;
import android.os.IBinder;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.listener.LinkdConnListener;
import live.sg.bigo.svcapi.listener.ServiceControl;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.ISendMessageInternalListener;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.config.AppMessageContext;
import sg.bigo.sdk.message.config.ContextHolder;
import sg.bigo.sdk.message.config.ContextRegistry;
import sg.bigo.sdk.message.database.error.DbErrorHandler;
import sg.bigo.sdk.message.database2.HandlerThreads;
import sg.bigo.sdk.message.datatype.BigoMessage;

class ServiceMessageManager2 extends ServiceMessageManager.ServiceMessageManagerStub implements LinkdConnListener {
    /**
     * Written only by the DefaultServiceMessageManager constructor, so it is null until one is
     * built and afterwards refers to the latest one.
     */
    protected static DefaultServiceMessageManager instance;

    protected final Context context;
    protected final ClientConfig svcInfo;
    protected final ServiceControl connState;

    private byte msgType;
    boolean autoResend;

    /**
     * The same allocator object is handed to msgSender.
     */
    MaxSendSeqManager sequenceAllocator;

    private MessageReader sendScheduler;
    MessageSender msgSender;
    private KeepAliveTask msgChecker;

    private final androidx.collection.ArrayMap<String, IBinder> binderMap;

    static DefaultServiceMessageManager getInstance() {
        return instance;
    }

    ServiceMessageManager2(Context context, ClientConfig svcInfo, ServiceControl connState,
                           MessageProcessor messageCallback, byte msgType, boolean autoResend, byte freshFlag, AppMessageContext appMessageContext) {
        AppMethodBeat.i(16449);
        this.context = context;
        this.svcInfo = svcInfo;
        this.connState = connState;
        this.msgType = msgType;
        this.autoResend = autoResend;
        // Order matters here: the allocator must exist before MessageSender receives it, and
        // sendScheduler must exist before KeepAliveTask wraps it.
        this.sequenceAllocator = new MaxSendSeqManager(this.context, this.svcInfo, this.msgType);
        this.sendScheduler = new MessageReader(this.context, this.svcInfo, this.connState, messageCallback, this.msgType, freshFlag);
        this.msgSender = new MessageSender(this.context, this.svcInfo, this.connState, this.sequenceAllocator, this.msgType, this.autoResend);
        this.msgChecker = new KeepAliveTask(this.sendScheduler, this.connState);
        this.connState.setLinkdListener(this);
        // The public DefaultServiceMessageManager path passes null here, so the global context
        // registry keeps whatever it already held.
        if (appMessageContext != null) {
            ContextRegistry.appContext = appMessageContext;
            ContextHolder.setContext(appMessageContext);
        }
        scheduleCleanup();
        DbErrorHandler.sendDailyStats(this.svcInfo.getTimestamp());
        this.binderMap = new androidx.collection.ArrayMap();
        this.binderMap.putAll(new HashMap());
        AppMethodBeat.o(16449);
    }

    /**
     * Returns the config's timestamp, the same value used as the account key for the database and
     * preferences.
     */
    public long getUid() {
        AppMethodBeat.i(16450);
        long timestamp = this.svcInfo.getTimestamp();
        AppMethodBeat.o(16450);
        return timestamp;
    }

    @Override
    public void onLinkdConnStat(int stat) {
        AppMethodBeat.i(16451);
        new StringBuilder("ServiceMessageManager#onLinkdConnStat, stat=").append(stat).append(", uid=").append(this.svcInfo.getTimestamp());
        scheduleCleanup();
        if (stat == 2) {
            this.sendScheduler.doSync(0, 2);
            HandlerThreads.getMessageHandler().removeCallbacks(this.resendTask);
            HandlerThreads.getMessageHandler().postDelayed(this.resendTask, 5000);
        } else if (stat == 0) {
            MessageReader messageReader = this.sendScheduler;
            messageReader.currentReqData = null;
            messageReader.nextReqData = null;
        }
        KeepAliveTask keepAliveTask = this.msgChecker;
        TraceLog.i("imsdk-message", "MessageChecker#onLinkdConnStat, stat=" + stat);
        // Keep-alive follows the same states: stat 2 schedules the next tick, and stat 0 cancels
        // any pending tick and resets tickCount to 0, which makes flush do nothing while it stays
        // 0.
        if (stat == 2) {
            keepAliveTask.scheduleNext();
        } else {
            if (stat == 0) {
                HandlerThreads.getMessageHandler().removeCallbacks(keepAliveTask);
                keepAliveTask.tickCount = 0;
            }
        }
        AppMethodBeat.o(16451);
    }

    @Override
    public void onLinkdConnCookieChanged(int stat, byte[] cookie) {
    }

    @Override
    public void flush() {
        AppMethodBeat.i(16452);
        KeepAliveTask keepAliveTask = this.msgChecker;
        boolean isConnected = keepAliveTask.connectivity.isConnected();
        TraceLog.i("imsdk-message", "MessageChecker#check, check right now, mCheckTimes=" + keepAliveTask.tickCount + ", isConnected=" + isConnected);
        if (keepAliveTask.tickCount > 0 && isConnected) {
            HandlerThreads.getMessageHandler().removeCallbacks(keepAliveTask);
            keepAliveTask.mode = 6;
            HandlerThreads.getMessageHandler().postDelayed(keepAliveTask, 1000);
        }
        AppMethodBeat.o(16452);
    }

    @Override
    public final boolean sendMessageWithFlag(BigoMessage bigoMessage, byte messageFlag) {
        AppMethodBeat.i(16453);
        boolean sendMessage = this.msgSender.sendMessage(bigoMessage, messageFlag, null, false);
        AppMethodBeat.o(16453);
        return sendMessage;
    }

    @Override
    public final boolean sendMessageWithListener(BigoMessage bigoMessage, byte messageFlag, ISendMessageInternalListener listener, boolean waitTimeout) {
        AppMethodBeat.i(16454);
        boolean sendMessage = this.msgSender.sendMessage(bigoMessage, messageFlag, listener, true);
        AppMethodBeat.o(16454);
        return sendMessage;
    }

    @Override
    public final boolean sendMessage(BigoMessage bigoMessage) {
        AppMethodBeat.i(16455);
        MessageSender sender = this.msgSender;
        if (bigoMessage.id <= 0L) {
            TraceLog.e("imsdk-message", "Sender, readMsg error. msgId is 0.");
            AppMethodBeat.o(16455);
            return false;
        }
        if (bigoMessage.sendReadSeq == 0L) {
            TraceLog.e("imsdk-message", "Sender, readMsg error. sendReadSeq is 0.");
            AppMethodBeat.o(16455);
            return false;
        }
        // The inbox status update runs synchronously on the calling thread, while the network send
        // happens later when retryTask runs on the message handler.
        bigoMessage.readStatus = 4;
        MessageDatabaseOperator.updateInboxMessagesSendReadStatus(sender.context, sender.config.getTimestamp(), bigoMessage.chatId, bigoMessage.chatType, bigoMessage.id, bigoMessage.readStatus, bigoMessage.sendReadTime);
        MessageSender.SendInfo item = new MessageSender.SendInfo();
        // The receipt reuses sendReadSeq as its send sequence and starts with zero retries and
        // lastSendTime 0. Its start time comes from elapsedRealtime, which keeps counting through
        // deep sleep.
        item.sendSeq = bigoMessage.sendReadSeq;
        item.message = bigoMessage;
        item.kind = MessageSender.SendInfo.READ_MESSAGE;
        item.retryCount = 0;
        item.lastSendTime = 0L;
        item.startTime = SystemClock.elapsedRealtime();
        item.uid = sender.config.getTimestamp();
        new StringBuilder("Sender, MsgSender#readMsg sendSeq=").append(item.sendSeq).append(", id=").append(bigoMessage.id);
        sender.putSendInfo(item);
        HandlerThreads.getMessageHandler().post(sender.retryTask);
        AppMethodBeat.o(16455);
        return true;
    }

    @Override
    public final void saveMessage(BigoMessage bigoMessage) {
        AppMethodBeat.i(16456);
        // Null is ignored; otherwise the single message takes the same asynchronous save path as
        // sendMessages.
        if (bigoMessage != null) {
            sendMessages(new BigoMessage[]{bigoMessage});
        }
        AppMethodBeat.o(16456);
    }

    @Override
    public final void sendMessages(final BigoMessage[] messages) {
        AppMethodBeat.i(16457);
        if (messages != null) {
            if (messages.length > 0) {
                // Saving runs later on the message handler. Arrays.asList wraps the caller's array
                // without copying, so any change to the array before the task runs is seen by the
                // save.
                HandlerThreads.getMessageHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        AppMethodBeat.i(16446);
                        List asList = Arrays.asList(messages);
                        MessageDatabaseOperator.saveMessages(context, svcInfo.getTimestamp(), asList);
                        AppMethodBeat.o(16446);
                    }
                });
            }
        }
        AppMethodBeat.o(16457);
    }

    @Override
    public final void deleteMessagesByIds(long[] sendSeqs) {
        AppMethodBeat.i(16458);
        MessageSender sender = this.msgSender;
        // Zero entries are logged and skipped while the others are still removed; a null or empty
        // array only logs.
        if (sendSeqs != null && sendSeqs.length > 0) {
            for (long sendSeq : sendSeqs) {
                if (sendSeq == 0L) {
                    TraceLog.e("imsdk-message", "Sender, revokeMsgs error. sendSeq is 0.");
                } else {
                    new StringBuilder("Sender, revokeMsgs revoke msg sendSeq=").append(sendSeq);
                    sender.removeSendInfo(sendSeq);
                }
            }
            AppMethodBeat.o(16458);
            return;
        }
        TraceLog.e("imsdk-message", "Sender, revokeMsgs error. sendSeqs is null or empty");
        AppMethodBeat.o(16458);
    }

    @Override
    public final void clearChats(IMChatKey[] chatKeys) {
        AppMethodBeat.i(16459);
        MessageSender sender = this.msgSender;
        // Null keys are logged and skipped, and each other key removes the sender's queued entries
        // for that chat.
        if (chatKeys != null && chatKeys.length > 0) {
            for (IMChatKey chatKey : chatKeys) {
                if (chatKey == null) {
                    TraceLog.e("imsdk-message", "Sender, revokeChatMsgs error. chatKey is 0.");
                } else {
                    new StringBuilder("Sender, revokeChatMsgs revoke chatKey=").append(chatKey);
                    sender.removeSendInfosByChat(chatKey);
                }
            }
            AppMethodBeat.o(16459);
            return;
        }
        TraceLog.e("imsdk-message", "Sender, revokeChatMsgs error. chatKeys is null or empty.");
        AppMethodBeat.o(16459);
    }

    @Override
    public final void stop() {
        AppMethodBeat.i(16460);
        MessageSender sender = this.msgSender;
        try {
            // The queue is cleared while holding sender.sendLock. Tasks already posted to the
            // message handler are not cancelled by this.
            synchronized (sender.sendLock) {
                sender.sendQueue.clear();
            }
        } finally {
            AppMethodBeat.o(16460);
        }
    }

    @Override
    public IBinder getService(String name) {
        AppMethodBeat.i(16461);
        // Returns null for any name not present in binderMap.
        IBinder iBinder = this.binderMap.get(name);
        AppMethodBeat.o(16461);
        return iBinder;
    }

    /**
     * Posted 5 s after each stat 2, this does nothing unless the connection is still up. It then
     * pushes each failed read receipt from the database back through sendMessage, which
     * re-validates and re-marks it.
     */
    private Runnable resendTask = new Runnable() {
        @Override
        public final void run() {
            AppMethodBeat.i(16447);
            if (!connState.isConnected()) {
                AppMethodBeat.o(16447);
                return;
            }
            List messages = MessageDatabaseOperator.queryAllFailedReadMessages(context, svcInfo.getTimestamp());
            if (messages != null && messages.size() > 0) {
                new StringBuilder("resend: ").append(messages.size()).append(" message(s)");
                Iterator it = messages.iterator();
                while (it.hasNext()) {
                    BigoMessage bigoMessage = (BigoMessage) it.next();
                    new StringBuilder("resend: ").append(bigoMessage);
                    ServiceMessageManager2.this.sendMessage(bigoMessage);
                }
            }
            AppMethodBeat.o(16447);
        }
    };

    /**
     * Updates the stored account for the current timestamp, always on the message handler.
     */
    private Runnable cleanTask = new Runnable() {
        @Override
        public final void run() {
            AppMethodBeat.i(16448);
            MessageDatabaseOperator.updateUid(context, svcInfo.getTimestamp());
            AppMethodBeat.o(16448);
        }
    };

    private void scheduleCleanup() {
        AppMethodBeat.i(16462);
        // Removing before posting keeps at most one cleanTask pending, so a burst of calls before
        // it runs leads to a single update.
        HandlerThreads.getMessageHandler().removeCallbacks(this.cleanTask);
        HandlerThreads.getMessageHandler().post(this.cleanTask);
        AppMethodBeat.o(16462);
    }
}
