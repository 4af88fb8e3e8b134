/*
 * Queues outgoing chat and read entries, sends the head of the queue through the service client
 * and resends it on a backoff until a server ack arrives or five minutes have passed. sendMessage
 * appends a SendInfo and posts work to the message handler thread, where retryTask polls every 100
 * ms through sendNextMessage, pollTimeoutInfo and doPerformSend. Acks pushed by the service client
 * are mapped from result code to a status byte and posted back to the handler thread by
 * removeSendAsync. removeSendInCurThread then drops the entry, writes the status to the database,
 * advances the tracked server clock and calls the listener. sendQueue is shared under sendLock and
 * the server clock under timeLock; saveServerTime takes timeLock and then sendLock, so keep that
 * order.
 */
package sg.bigo.sdk.message.service;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import live.sg.bigo.sdk.network.report.ProtoStatReporter;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.options.ServiceClient;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.ISendMessageInternalListener;
import sg.bigo.sdk.message.database2.HandlerThreads;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoReadMessage;
import sg.bigo.sdk.message.datatype.SimpleMessage;
import sg.bigo.sdk.message.funnel.FunnelStatHelper;
import sg.bigo.sdk.message.funnel.model.MessageReport;
import sg.bigo.sdk.message.service.protocol.MessageFromUser64Bit;
import sg.bigo.sdk.message.service.protocol.MessageFromUserAck64Bit;
import sg.bigo.sdk.message.service.protocol.MessageRecord;

final class MessageSender {
    /**
     * Wait before each resend, in ms, indexed by (retryCount - 1) modulo the length: the 2nd
     * attempt waits 500 after the 1st, the 3rd 1000, then 3000, 5000 and 10000, and the 6th wait
     * wraps back to 500.
     */
    private static final int[] RETRY_INTERVALS = { 500, 1000, 3000, 5000, 10000 };
    private static final int RETRY_COUNT = RETRY_INTERVALS.length;

    Context context;
    ClientConfig config;
    private ServiceClient protoSender;
    private MaxSendSeqManager seqGenerator;
    private byte sendFlag;
    private boolean strangerEnabled;

    /**
     * 内部类，保存服务器返回时间戳
     */
    final class ServerTime {
        public long time = 0; //最后一次时间戳
        public boolean synced = false; //是否已经同步过服务器时间戳
        public long elapsedBase = 0; //time对应的相对时间

        @Override
        public final String toString() {
            return "time=" + time +
                    ", server=" + synced +
                    ", elapsedRealtime=" + elapsedBase;
        }
    }

    /**
     * Null until getServerTime seeds it or an ack carries a timestamp; read and replaced only
     * under timeLock.
     */
    private ServerTime serverTime;
    /**
     * Zero-length array used only as the monitor for serverTime.
     */
    private byte[] timeLock = new byte[0];

    public MessageSender(Context context, ClientConfig config, ServiceClient protoSender,
                         MaxSendSeqManager seqGenerator, byte sendFlag, boolean strangerEnabled) {
        this.context = context;
        this.config = config;
        this.protoSender = protoSender;
        this.seqGenerator = seqGenerator;
        this.sendFlag = sendFlag;
        this.strangerEnabled = strangerEnabled;

        // Acks may arrive on any thread; each handled code is turned into a status byte and posted
        // to the handler thread, so queue removal and database writes happen there.
        this.protoSender.registerPushCallback(new PushCallBack<MessageFromUserAck64Bit>() {
            @Override
            public void onPush(MessageFromUserAck64Bit ack) {
                TraceLog.i("imsdk-message", "Sender, MsgSender.removeSend ack normal " + ack.toString());

                // Several codes share one status, e.g. 306, 320 and 321 all give 20, and 322, 1310
                // and 1312 give 4 like the default branch.
                switch (ack.resCode) {
                    case 200:
                        removeSendAsync(ack.sendSeqId, (byte) 3, ack.timestamp, ack.resCode);
                        break;

                    // 201 removes nothing, so the entry stays at the head and keeps being resent
                    // until another ack or the five-minute timeout.
                    case 201:
                        break;

                    case 202:
                        removeSendAsync(ack.sendSeqId, (byte) 3, ack.timestamp, ack.resCode);
                        break;

                    case 301:
                        removeSendAsync(ack.sendSeqId, (byte) 9, ack.timestamp, ack.resCode);
                        break;

                    case 302:
                        removeSendAsync(ack.sendSeqId, (byte) 10, ack.timestamp, ack.resCode);
                        break;

                    case 303:
                        removeSendAsync(ack.sendSeqId, (byte) 13, ack.timestamp, ack.resCode);
                        break;

                    case 304:
                        removeSendAsync(ack.sendSeqId, (byte) 14, ack.timestamp, ack.resCode);
                        break;

                    case 305:
                        removeSendAsync(ack.sendSeqId, (byte) 15, ack.timestamp, ack.resCode);
                        break;

                    case 306:
                        removeSendAsync(ack.sendSeqId, (byte) 20, ack.timestamp, ack.resCode);
                        break;

                    case 310:
                        removeSendAsync(ack.sendSeqId, (byte) 19, ack.timestamp, ack.resCode);
                        break;

                    case 311:
                        removeSendAsync(ack.sendSeqId, (byte) 18, ack.timestamp, ack.resCode);
                        break;

                    case 313:
                        removeSendAsync(ack.sendSeqId, (byte) 21, ack.timestamp, ack.resCode);
                        break;

                    case 314:
                        removeSendAsync(ack.sendSeqId, (byte) 22, ack.timestamp, ack.resCode);
                        break;

                    case 320:
                    case 321:
                        removeSendAsync(ack.sendSeqId, (byte) 20, ack.timestamp, ack.resCode);
                        break;

                    case 322:
                        removeSendAsync(ack.sendSeqId, (byte) 4, ack.timestamp, ack.resCode);
                        break;

                    case 323:
                        removeSendAsync(ack.sendSeqId, (byte) 36, ack.timestamp, ack.resCode);
                        break;

                    case 324:
                        removeSendAsync(ack.sendSeqId, (byte) 35, ack.timestamp, ack.resCode);
                        break;

                    case 325:
                        removeSendAsync(ack.sendSeqId, (byte) 34, ack.timestamp, ack.resCode);
                        break;

                    case 330:
                        removeSendAsync(ack.sendSeqId, (byte) 37, ack.timestamp, ack.resCode);
                        break;

                    case 331:
                        removeSendAsync(ack.sendSeqId, (byte) 38, ack.timestamp, ack.resCode);
                        break;

                    case 400:
                        removeSendAsync(ack.sendSeqId, (byte) 16, ack.timestamp, ack.resCode);
                        break;

                    case 401:
                        removeSendAsync(ack.sendSeqId, (byte) 17, ack.timestamp, ack.resCode);
                        break;

                    case 402:
                        removeSendAsync(ack.sendSeqId, (byte) 23, ack.timestamp, ack.resCode);
                        break;

                    case 1302:
                        removeSendAsync(ack.sendSeqId, (byte) 24, ack.timestamp, ack.resCode);
                        break;

                    case 1303:
                        removeSendAsync(ack.sendSeqId, (byte) 25, ack.timestamp, ack.resCode);
                        break;

                    case 1304:
                        removeSendAsync(ack.sendSeqId, (byte) 26, ack.timestamp, ack.resCode);
                        break;

                    case 1307:
                        removeSendAsync(ack.sendSeqId, (byte) 27, ack.timestamp, ack.resCode);
                        break;

                    case 1308:
                        removeSendAsync(ack.sendSeqId, (byte) 28, ack.timestamp, ack.resCode);
                        break;

                    case 1309:
                        removeSendAsync(ack.sendSeqId, (byte) 29, ack.timestamp, ack.resCode);
                        break;

                    case 1310:
                    case 1312:
                        removeSendAsync(ack.sendSeqId, (byte) 4, ack.timestamp, ack.resCode);
                        break;

                    case 1311:
                        removeSendAsync(ack.sendSeqId, (byte) 34, ack.timestamp, ack.resCode);
                        break;

                    case 1313:
                        removeSendAsync(ack.sendSeqId, (byte) 36, ack.timestamp, ack.resCode);
                        break;

                    case 1314:
                        removeSendAsync(ack.sendSeqId, (byte) 35, ack.timestamp, ack.resCode);
                        break;

                    default: //一切服务器错误码当成不明错误码, 增加未知错误日志log触发监控
                        removeSendAsync(ack.sendSeqId, (byte) 4, ack.timestamp, ack.resCode);
                        TraceLog.w("imsdk-message", "Sender, MsgSender unrecognized send ack " + ack.resCode);
                        break;
                }
            }
        });
    }

    private void saveServerTime(long serverTime) {
        synchronized (timeLock) {
            // Accepts a time when nothing is stored, when the stored value was only seeded
            // locally, or when it is not older than the stored one, so a synced clock never moves
            // backwards: stored 5000 accepts 5000 or 6000 but rejects 4999.
            if (this.serverTime == null
                    || !this.serverTime.synced
                    || (this.serverTime.synced && this.serverTime.time <= serverTime)) {
                this.serverTime = new ServerTime();
                this.serverTime.synced = true;
                this.serverTime.time = serverTime;
                // Anchors the server time to the monotonic clock so getServerTime can extrapolate
                // without asking the server again.
                this.serverTime.elapsedBase = SystemClock.elapsedRealtime();

                new StringBuilder("Sender, setMsgSendTime, mServerTime[").append(this.serverTime.toString())
                        .append("], serverTime=").append(serverTime);

                // Runs while timeLock is held; updateSendTimes then takes sendLock inside it.
                updateSendTimes(this.serverTime.time);
            } else {
                TraceLog.e("imsdk-message", "Sender, saveServerTime error. localtime(" + this.serverTime.time + ") > serverTime(" + serverTime + ")");
            }
        }
    }

    /**
     * 获取最新时间戳
     */
    public final long getServerTime() {
        synchronized (timeLock) {
            if (serverTime != null) {
                // Extrapolates from the last anchor: time 1,000,000 taken at elapsed 5000, read at
                // elapsed 7500, gives 1,002,500.
                long localTime = serverTime.time + (SystemClock.elapsedRealtime() - serverTime.elapsedBase);
                new StringBuilder("Sender, ServerTime#getTime=").append(localTime);
                return localTime;
            } else {
                // First call with nothing synced builds a local estimate; synced stays false so
                // any later ack time replaces it.
                serverTime = new ServerTime();
                serverTime.synced = false; // 收到推送才置为true

                // The seed is config.getRetryCount() times 1000, then raised step by step: to one
                // past the newest stored message time, then to the wall clock if that is later.
                serverTime.time = config.getRetryCount() * 1000L;

                BigoMessage latest = MessageDatabaseOperator.queryLatestMessage(context, config.getTimestamp());
                // E.g. seed 3000 and newest stored message at 1,700,000 gives 1,700,001; a wall
                // clock of 1,800,000 then wins.
                if (latest != null && serverTime.time < latest.time) {
                    serverTime.time = latest.time + 1;
                }

                long current = System.currentTimeMillis();
                if (current > serverTime.time) {
                    serverTime.time = current;
                }

                serverTime.elapsedBase = SystemClock.elapsedRealtime();
                // The first call returns one past the stored value, while later calls return the
                // stored value plus the elapsed time since the anchor.
                return serverTime.time + 1;
            }
        }
    }

    private void updateSendTimes(long serverTime) {
        // 按服务器时间依次重设队列中聊天消息的时间并写回数据库
        List<SimpleMessage> update = new ArrayList<>();
        synchronized (sendLock) {
            // The counter advances for every entry, read entries included, so with server time
            // 1000 and queue [chat A, read R, chat B], A gets 1001 and B gets 1003.
            for (int i = 0; i < sendQueue.size(); i++) {
                ++serverTime;
                SendInfo info = sendQueue.get(i);
                if (info.kind == SendInfo.CHAT_MESSAGE) {
                    ((BigoMessage) info.message).time = serverTime;
                    SimpleMessage simpleMessage = new SimpleMessage();
                    simpleMessage.msgId = info.message.id;
                    simpleMessage.chatType = info.message.chatType;
                    simpleMessage.chatId = info.message.chatId;
                    simpleMessage.status = info.message.status;
                    simpleMessage.time = ((BigoMessage) info.message).time;
                    update.add(simpleMessage);
                }
            }
        }

        // The batch write runs outside sendLock but still under the caller's timeLock.
        if (!update.isEmpty()) {
            MessageDatabaseOperator.updateSendingMessageStatusBatch(context, config.getTimestamp(), update);
        }
    }

    /**
     * 记录发送的队列
     */
    final Object sendLock = new Object();
    /**
     * FIFO of pending entries, guarded by sendLock; only index 0 is ever polled, so later entries
     * wait until the head is acked, fails or times out.
     */
    List<SendInfo> sendQueue = new ArrayList<>();

    void putSendInfo(SendInfo sendInfo) {
        // Null is logged and ignored.
        if (sendInfo == null) {
            TraceLog.e("imsdk-message", "Sender, putSenInfo error. sendInfo is null");
            return;
        }
        synchronized (sendLock) {
            // An entry with the same sendSeq is dropped and the new one appended at the tail, so a
            // re-put entry loses its place at the head; breaking right after the removal avoids
            // iterating a changed list.
            for (SendInfo info : sendQueue) {
                if (info.sendSeq == sendInfo.sendSeq) {
                    sendQueue.remove(info);
                    break;
                }
            }
            sendQueue.add(sendInfo);
        }
    }

    /**
     * Linear scan that removes and returns the first entry with this sendSeq, or null when none
     * matches, e.g. an ack for an entry already timed out.
     */
    SendInfo removeSendInfo(long sendSeq) {
        synchronized (sendLock) {
            int index = 0;
            while (index < sendQueue.size()) {
                if (sendQueue.get(index).sendSeq == sendSeq) {
                    return sendQueue.remove(index);
                }
                ++index;
            }
            return null;
        }
    }

    /**
     * Removes every entry whose message matches both chatId and chatType, without calling
     * listeners or touching the database; a null key returns an empty list and changes nothing.
     */
    List<SendInfo> removeSendInfosByChat(IMChatKey targetChatKey) {
        List<SendInfo> targets = new ArrayList<>();
        if (targetChatKey == null) {
            return targets;
        }

        synchronized (sendLock) {
            for (SendInfo info : sendQueue) {
                if (info.message.chatId == targetChatKey.getChatId()
                        && info.message.chatType == targetChatKey.getChatType()) {
                    targets.add(info);
                }
            }

            sendQueue.removeAll(targets);
        }

        return targets;
    }

    // only message handler thread can call this
    private SendInfo pollTimeoutInfo() {
        List<SendInfo> removes = new ArrayList<>();
        SendInfo info = null;
        synchronized (sendLock) {
            // An empty queue stops the polling loop by cancelling retryTask.
            if (sendQueue.isEmpty()) {
                HandlerThreads.getMessageHandler().removeCallbacks(retryTask);
                return null;
            }
            info = sendQueue.get(0);
            if (info == null) {
                sendQueue.remove(0);
                return null;
            }
            long curTime = SystemClock.elapsedRealtime();
            long allSpendTime = 0;
            long lastSpendTime = 0;
            long timeout = 0;
            // A head never polled has retryCount 0: its start time is reset here, and zero spent
            // time against zero timeout makes it due at once.
            if(info.retryCount > 0) {
                allSpendTime = info.lastSendTime - info.startTime;
                lastSpendTime = curTime - info.lastSendTime;
                // E.g. retryCount 1 means one attempt went out, so the head is due again only
                // after 500 ms; if polled 100 ms later it is skipped.
                timeout = RETRY_INTERVALS[(info.retryCount - 1) % RETRY_INTERVALS.length];
            } else {
                info.startTime = SystemClock.elapsedRealtime();
            }

            new StringBuilder("Sender, allSpendTime=").append(allSpendTime).append(", lastSpendTime=")
                    .append(lastSpendTime).append(", timeout=").append(timeout);

            // 累计超过5分钟视为发送超时
            if (allSpendTime >= 300000L && lastSpendTime >= timeout) {
                new StringBuilder("Sender, msg send timeout, msg sendSeq=").append(info.sendSeq);
                removes.add(info);
                info = null;
            } else if (allSpendTime < 300000L && lastSpendTime >= timeout) {
                ++info.retryCount;
                info.lastSendTime = curTime;
            } else {
                info = null;
            }
        }
        // Failures are processed after sendLock is released, since removeSendInCurThread takes the
        // lock again.
        for (SendInfo item : removes) {
            TraceLog.w("imsdk-message", "Sender, send fail for timeout, sendSeq:" + item.sendSeq);
            // Status 4 with server time 0 marks the failure without touching the server clock; the
            // stat key is the low 32 bits of sendSeq.
            removeSendInCurThread(item.sendSeq, (byte) 4, 0, 0);
            ProtoStatReporter.getInstance().markFinished((int) (item.sendSeq & 0xFFFFFFFFL));
        }
        return info;
    }

    /**
     * Self-rescheduling poll on the message handler: each run tries the head, then re-arms itself
     * 100 ms later while the queue is non-empty, cancelling first so only one pending copy exists.
     */
    final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            sendNextMessage();
            if(!sendQueue.isEmpty()) {
                HandlerThreads.getMessageHandler().removeCallbacks(retryTask);
                HandlerThreads.getMessageHandler().postDelayed(retryTask, 100);
            }
        }
    };

    public final boolean sendMessage(BigoMessage message, byte sendType, ISendMessageInternalListener listener, boolean silent) {
        // Entries are matched to acks and de-duplicated by sendSeq, so zero is refused before
        // anything is queued.
        if (message.sendSeq == 0) {
            TraceLog.e("imsdk-message", "Sender, sendMessage error. sendSeq is 0.");
            return false;
        }

        // False here means nothing was queued; no listener is called.
        if (message.id <= 0) {
            TraceLog.e("imsdk-message", "Sender, sendMessage error. msgId is 0.");
            return false;
        }

        // recored info
        SendInfo sendInfo = new SendInfo();
        sendInfo.sendSeq = message.sendSeq;
        sendInfo.sendType = sendType;
        sendInfo.message = message;
        // sendMessage only creates CHAT_MESSAGE entries.
        sendInfo.kind = SendInfo.CHAT_MESSAGE;
        sendInfo.retryCount = 0;
        sendInfo.lastSendTime = 0;
        // pollTimeoutInfo resets this on the first poll, so the five-minute budget counts from the
        // first attempt.
        sendInfo.startTime = SystemClock.elapsedRealtime();
        sendInfo.uid = message.uid;
        sendInfo.callback = listener;
        sendInfo.silent = silent;

        new StringBuilder("Sender, MsgSender#sendMessage sendSeq=").append(sendInfo.sendSeq).append(", id=").append(message.id);

        putSendInfo(sendInfo);

        // Restarts the 100 ms poll and tries an immediate send on the handler thread; true from
        // this method means queued, not delivered.
        HandlerThreads.getMessageHandler().post(new Runnable() {
            @Override
            public void run() {
                HandlerThreads.getMessageHandler().removeCallbacks(retryTask);
                HandlerThreads.getMessageHandler().postDelayed(retryTask, 100);
                sendNextMessage();
            }
        });

        return true;
    }

    final boolean sendNextMessage() {
        // Null means either an empty queue or a head that is not yet due.
        SendInfo info = pollTimeoutInfo();
        if (info == null) {
            return false;
        }

        if (doPerformSend(info)) {
            new StringBuilder("Sender, MsgSender.send chat message sendSeq=").append(info.sendSeq);
            if (info.kind == SendInfo.CHAT_MESSAGE) {
                // Status 2 is written on the first successful attempt only; resends skip the
                // database write.
                if (info.message.status == 2) {
                    return true;
                }

                info.message.status = 2;
                // Silent entries change status in memory only.
                if (!info.silent) {
                    MessageDatabaseOperator.updateSendingMessageStatus(context, config.getTimestamp(), info.message.chatId, info.message.chatType,
                            info.message.id, info.message.status, ((BigoMessage) info.message).time);
                }
            }
            return true;
        }

        return false;
    }

    private boolean doPerformSend(SendInfo info) {
        // Validates, builds a MessageFromUser64Bit from the entry and hands it to protoSender;
        // each failure posts a status-4 removal, so the entry leaves the queue and the listener is
        // told of the failure on a later handler turn.
        MessageFromUser64Bit msg = new MessageFromUser64Bit();
        // msg header
        msg.appId = config.getUid();

        // config.getTimestamp() serves as the sender uid here and is written to msg.senderUid
        // below.
        if (config.getTimestamp() == 0) {
            removeSendAsync(info.sendSeq, (byte) 4, 0, 0);
            TraceLog.e("imsdk-message", "Sender#doPerformSendMsg, send fail for mConfig.uid is zero");
            return false;
        }

        if (info.uid == 0) {
            removeSendAsync(info.sendSeq, (byte) 4, 0, 0);
            TraceLog.e("imsdk-message", "Sender#doPerformSendMsg, send fail for info.senderUid is zero");
            return false;
        }

        // An entry queued for a different sender uid than the current config is reported with type
        // 3 and failed.
        if(info.uid != config.getTimestamp()) {
            MessageReport report = FunnelStatHelper.buildMsgInfo(info.message, config.getTimestamp());
            report.type = 3;
            Map<String, String> reportMap = report.toMap();
            BLiveStatisSDK.instance().reportGeneralEventDefer("050101055", reportMap);

            removeSendAsync(info.sendSeq, (byte) 4, 0, 0);
            TraceLog.e("imsdk-message", "Sender#doPerformSendMsg, senderUid" + info.uid + " is differ from config " + config.getTimestamp());
            return false;
        }

        if (TextUtils.isEmpty(info.message.content)) {
            MessageReport report = FunnelStatHelper.buildMsgInfo(info.message, config.getTimestamp());
            report.type = 4;
            report.errorMsg = "Msg content is null.";
            Map<String, String> reportMap = report.toMap();
            BLiveStatisSDK.instance().reportGeneralEventDefer("050101055", reportMap);

            removeSendAsync(info.sendSeq, (byte) 4, 0, 0);
            TraceLog.e("imsdk-message", "Sender#doPerformSendMsg, info.msg.content is empty.");
            return false;
        }

        msg.senderUid = config.getTimestamp();
        msg.sendSeqId = info.sendSeq;
        // retryCount is already incremented, so the first attempt sends 0 and the second 1.
        msg.retryTimes = (short) (byte) (info.retryCount - 1); //重试时为1
        msg.serviceType = sendFlag;
        msg.addition = info.sendType;
        msg.pushTag = info.message.getPushTag();

        MessageRecord record = new MessageRecord();

        // Read entries address the session by the message uid and carry a BigoReadMessage built
        // from the message sendSeq as content.
        if (info.kind == SendInfo.READ_MESSAGE) {
            msg.sessionId = info.message.uid;
            msg.chatType = 3;
            msg.msgType = 10;
            BigoReadMessage read = new BigoReadMessage();
            read.setReadMessageSendSeq(info.message.sendSeq);
            record.toUserId = read.content;
        } else if (info.kind == SendInfo.CHAT_MESSAGE) {
            msg.sessionId = info.message.chatId;
            msg.msgType = info.message.msgType;
            record.toUserId = info.message.content;

            // chatType 0 goes out as 3 when strangerEnabled and as 1 otherwise; other chat types
            // pass through unchanged.
            if (info.message.chatType == 0) {
                if(strangerEnabled) {
                    msg.chatType = 3;
                } else {
                    msg.chatType = 1;
                }
            } else {
                msg.chatType = info.message.chatType;
            }
        } else {
            removeSendAsync(info.sendSeq, (byte) 4, 0, 0);
            TraceLog.e("imsdk-message", "Sender#doPerformSendMsg, unknown send info type " + info.kind);
            return false;
        }

        // The buffer is sized by record.size() before marshalling in little-endian order; a zero
        // size is reported with type 4 and failed.
        byte[] bytes = new byte[record.size()];
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        buffer.order(ByteOrder.LITTLE_ENDIAN);//使用小端模式
        record.marshall(buffer);
        if (bytes.length != 0) {
            msg.content = bytes;
        } else {
            MessageReport report = FunnelStatHelper.buildMsgInfo(info.message, config.getTimestamp());
            report.type = 4;
            report.errorMsg = "Protocol content size is 0.";
            Map<String, String> reportMap = report.toMap();
            BLiveStatisSDK.instance().reportGeneralEventDefer("050101055", reportMap);

            removeSendAsync(info.sendSeq, (byte) 4, 0, 0);
            TraceLog.e("imsdk-message", "Sender#doPerformSendMsg, bytes[].length is 0.");
            return false;
        }

        msg.enableOffline = 1;
        new StringBuilder("Sender, MsgSender.doPerformSendMsg Msg:[").append(msg.toString()).append("]");

        byte retry;
        // Picks the byte passed with the send from the attempt number modulo 5: attempt 1 gives 0,
        // 2 gives 3, 3 and 5 give 4, 4 gives 0, and 6 wraps to 0.
        switch (info.retryCount % RETRY_INTERVALS.length) {
            case 0:
            case 3:
                retry = 4;
                break;
            case 1:
                retry = 0;
                break;
            case 2:
                retry = 3;
                break;
            default:
                retry = 0;
                break;
        }
        // The return value is not checked; this method returns true once the message is handed
        // over.
        protoSender.isSendable(msg, retry);
        // Only the first attempt is marked for protocol stats, matching the markFinished call on
        // timeout.
        if (info.retryCount == 1) {
            ProtoStatReporter.getInstance().markSend(msg.uri(), msg.seq());
        }

        return true;
    }

    /**
     * Defers removal to the message handler thread, so it never runs inside the sendLock or
     * timeLock held by the caller.
     */
    void removeSendAsync(final long sendSeq, final byte status, final long serverTime, final int resCode) {
        HandlerThreads.getMessageHandler().post(new Runnable() {
            @Override
            public void run() {
                removeSendInCurThread(sendSeq, status, serverTime, resCode);
            }
        });
    }

    private void removeSendInCurThread(long sendSeq, byte status, long serverTime, int resCode) {
        SendInfo sendInfo = removeSendInfo(sendSeq);
        new StringBuilder("Sender, MsgSender.removeSendInCurThread sendSeq=").append(sendSeq).append(", status=")
                .append(status).append(", serverTime=").append(serverTime);

        // No entry means it was already removed by an earlier ack, a timeout or
        // removeSendInfosByChat; nothing else happens.
        if(sendInfo == null) {
            TraceLog.e("imsdk-message", "Sender, MsgSender.removeSendInCurThread fail.");
            return;
        }

        if (!sendInfo.silent) {
            if (sendInfo.kind == SendInfo.CHAT_MESSAGE) {
                // An unchanged status returns before the database write and before the listener is
                // called.
                if (sendInfo.message.status == status) {
                    TraceLog.e("imsdk-message", "Sender, MsgSender.removeSendInCurThread status no changed.");
                    return;
                }

                boolean failed = (status == 9
                        || status == 14
                        || status == 13
                        || status == 15);

                // Statuses 9, 13, 14 and 15 come from acks 301, 303, 304 and 305; for a type 1
                // chat with strangerEnabled the message is moved to chatType 0, which
                // doPerformSend sends as type 3.
                if (failed && sendInfo.message.chatType == 1 && strangerEnabled) {
                    TraceLog.e("imsdk-message", "Sender, MsgSender.removeSendInCurThread, send message " +
                            "failed in 1v1, try to send in stranger.");
                    // 消息发送失败时发送类型设置为陌生人消息
                    byte oldChatType = sendInfo.message.chatType;
                    sendInfo.message.chatType = 0;
                    MessageDatabaseOperator.updateMessageChatType(context, config.getTimestamp(), sendInfo.message.chatId, oldChatType,
                            sendInfo.message.chatType, sendInfo.message.id);
                    // A fresh sendSeq keeps the resent message apart from the failed entry; both
                    // new values are saved before requeueing.
                    sendInfo.message.sendSeq = seqGenerator.allocateSendSeq();
                    MessageDatabaseOperator.updateMessageSendSeq(context, config.getTimestamp(), sendInfo.message.chatId, sendInfo.message.chatType,
                            sendInfo.message.id, sendInfo.message.sendSeq);

                    // The same listener is carried over and not called for the failed attempt, so
                    // it hears only the outcome of the resend.
                    sendMessage(sendInfo.message, sendInfo.sendType, sendInfo.callback, sendInfo.silent);
                    return;
                }

                sendInfo.message.status = status;
            } else if (sendInfo.kind == SendInfo.READ_MESSAGE) {
                // Status 3 marks the read as delivered with the ack time; any other status sets
                // readStatus 3.
                if (status == 3) {
                    sendInfo.message.readStatus = 2;
                    sendInfo.message.sendReadTime = serverTime;
                } else {
                    sendInfo.message.readStatus = 3;
                }
            }

            // Timeouts and local failures pass 0, so only real acks stamp the message, advance the
            // server clock and call SyncTrigger.trigger.
            if (serverTime > 0) {
                if (sendInfo.kind == SendInfo.CHAT_MESSAGE) {
                    ((BigoMessage) sendInfo.message).time = serverTime;
                }
                saveServerTime(serverTime);

                SyncTrigger.trigger(context, config.getTimestamp(), config.getCreateTime());
            }

            if (sendInfo.kind == SendInfo.CHAT_MESSAGE) {
                MessageDatabaseOperator.updateSendingMessageStatus(context, config.getTimestamp(), sendInfo.message.chatId, sendInfo.message.chatType,
                        sendInfo.message.id, sendInfo.message.status, ((BigoMessage) sendInfo.message).time);
            } else if (sendInfo.kind == SendInfo.READ_MESSAGE) {
                MessageDatabaseOperator.updateInboxMessagesSendReadStatus(context, config.getTimestamp(), sendInfo.message.chatId, sendInfo.message.chatType,
                        sendInfo.message.id, sendInfo.message.readStatus, sendInfo.message.sendReadTime);
            }
        }

        // The listener is called even for silent entries.
        if (sendInfo.callback != null) {
            try {
                // Only status 3 counts as success; every other status also sends a funnel report
                // of type 5 with the result code.
                boolean success = (status == 3);
                sendInfo.callback.onMessageSent(sendSeq, success, serverTime, resCode);
                if(!success) {
                    MessageReport report = FunnelStatHelper.buildMsgInfo(sendInfo.message, config.getTimestamp());
                    report.type = 5;
                    report.errorCode = resCode;
                    Map<String, String> reportMap = report.toMap();
                    BLiveStatisSDK.instance().reportGeneralEventDefer("050101055", reportMap);
                }
            } catch (RemoteException e) {
                TraceLog.e("imsdk-message", "#removeSendInCurThread error", e);
            }
        }
    }

    /**
     * One pending send, keyed by sendSeq, holding the message plus the retry bookkeeping that
     * pollTimeoutInfo reads.
     */
    static final class SendInfo {
        final static int CHAT_MESSAGE = 0;
        final static int READ_MESSAGE = 1;

        public BigoMessage message; // chat msg or read msg
        public int kind; // 发送什么消息，普通消息or已读
        /**
         * 0 until first polled; incremented before each attempt, so it equals the number of
         * attempts made.
         */
        public byte retryCount; // 重试次数
        public long startTime; // 开始发送时间
        /**
         * elapsedRealtime of the latest attempt; with startTime it gives the time spent so far.
         */
        public long lastSendTime; // 上次重发时间
        public long sendSeq; // 消息流水
        /**
         * Copied into msg.addition on each attempt and carried over to a stranger resend.
         */
        public byte sendType; // 消息控制位
        /**
         * Must equal config.getTimestamp() at send time or the entry is failed.
         */
        public long uid; // 用户uid

        /**
         * Told the outcome once when the entry is removed, unless the status was unchanged or the
         * message was resent as a stranger message.
         */
        public ISendMessageInternalListener callback;

        // 为true时不更新数据库中的消息状态
        public boolean silent;
    }
}
