/*
 * Pulls new messages for one service type from the server in pages and stores them. A push notice
 * or a direct doSync call records a SyncRequestData; one request runs at a time (currentReqData)
 * and at most one waits (nextReqData), each newer call replacing the waiting one. performSync
 * sends a GetMessage request starting from the stored receive seq. handleGetMessageRes checks the
 * response, and ResponseMessagesTask then calls saveMessages on the message handler, which
 * advances the stored seq and re-queues the request when a full page came back. advanceRequest
 * runs after every response, error or timeout, and either starts the waiting request or goes idle.
 */
package sg.bigo.sdk.message.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.ServiceClient;

import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.config.ContextRegistry;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoReadMessage;
import sg.bigo.sdk.message.datatype.TextEffect;
import sg.bigo.sdk.message.service.protocol.GetMessageReq64Bit;
import sg.bigo.sdk.message.service.protocol.GetMessageRes64Bit;
import sg.bigo.sdk.message.service.protocol.Message64Bit;
import sg.bigo.sdk.message.service.protocol.MessageRecord;
import sg.bigo.sdk.message.service.protocol.NewMsgNotify64Bit;
import sg.bigo.sdk.message.funnel.FunnelStatHelper;
import sg.bigo.sdk.message.funnel.RemoveFlowItemTask;
import sg.bigo.sdk.message.funnel.MarkEndTask;
import sg.bigo.sdk.message.funnel.MarkSessionResStatTask;
import sg.bigo.sdk.message.funnel.MarkStepBatchTask;
import sg.bigo.sdk.message.funnel.SeqGenerator;
import sg.bigo.sdk.message.funnel.SessionFunnelStat;
import sg.bigo.sdk.message.database2.HandlerThreads;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class MessageReader {
    Context context;
    ClientConfig imSession;
    byte clientType;
    /**
     * Optional handler offered each parsed message first; messages it accepts stay out of the
     * local database batch. May be null, in which case every parsed message is saved locally.
     */
    MessageProcessor outerDb;
    /**
     * Source of the request keys for page requests and of the per-message funnel keys made in
     * ResponseMessagesTask.
     */
    SeqGenerator seqGenerator;
    private ServiceClient linkClient;
    /**
     * Sent as the version field of every GetMessage request.
     */
    private byte extFlag;

    /**
     * One sync request: where it came from, the server seq it should reach, and how many pages it
     * has pulled so far.
     */
    static final class SyncRequestData {
        public final int origin;
        public final long toSeqId;
        /**
         * Starts at 1 and is incremented each time saveMessages re-queues this request for another
         * full page; buildStatParams reports only while it is 1.
         */
        public int times;

        public SyncRequestData(int origin, long toSeqId) {
            this.origin = origin;
            this.toSeqId = toSeqId;
            this.times = 1;
        }

        /**
         * Only a push-originated request (origin 1) with a nonzero target seq is valid. Valid
         * requests are sent with reqType 1, are dropped once the stored receive seq reaches
         * toSeqId, and are the only ones that get delay stats.
         */
        public final boolean isValid() {
            return this.origin == 1 && this.toSeqId != 0;
        }

        @Override
        public final String toString() {
            AppMethodBeat.i(16406);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("{");
            stringBuffer.append("origin=");
            stringBuffer.append(this.origin);
            stringBuffer.append(", toSeqId=");
            stringBuffer.append(this.toSeqId);
            stringBuffer.append(", times=");
            stringBuffer.append(this.times);
            stringBuffer.append("}");
            String result = stringBuffer.toString();
            AppMethodBeat.o(16406);
            return result;
        }
    }


    /**
     * Request whose GetMessage call is in flight; null means idle, which lets the next doSync send
     * at once.
     */
    SyncRequestData currentReqData;
    /**
     * Request waiting for the current one to finish; a later doSync overwrites it, so only the
     * newest is kept.
     */
    SyncRequestData nextReqData;
    /**
     * Elapsed-realtime stamp of the last sent request; saveMessages uses the time since then as
     * the lower bound of each reported delay.
     */
    long lastRequestTime;
    /**
     * Turns each matching server new-message notice into a push-originated sync toward the
     * notified seq.
     */
    private PushCallBack<NewMsgNotify64Bit> newMsgNotifyCallback = new PushCallBack<NewMsgNotify64Bit>() {
        @Override
        public void onPush(NewMsgNotify64Bit newMsg) {
            AppMethodBeat.i(16400);
            TraceLog.i("imsdk-message", "Reader#mNewMsgNotifyPushCallback new msg notify:{" + newMsg + "}");
            // Notices for other service types or other notify types are ignored.
            if (newMsg.serviceType == MessageReader.this.clientType && newMsg.notifyType == 1) {
                MessageReader.this.doSync(newMsg.toSeqId, 1);
            }
            AppMethodBeat.o(16400);
        }
    };

    public MessageReader(Context context, ClientConfig clientConfig, ServiceClient linkdRetryClient, MessageProcessor outerDb, byte clientType, byte extFlag) {
        AppMethodBeat.i(16407);
        this.context = context;
        this.imSession = clientConfig;
        this.linkClient = linkdRetryClient;
        this.outerDb = outerDb;
        this.clientType = clientType;
        this.seqGenerator = new SeqGenerator(clientConfig);
        this.extFlag = extFlag;
        // Registering in the constructor lets notices reach doSync as soon as the reader exists.
        linkdRetryClient.registerPushCallback(this.newMsgNotifyCallback);
        AppMethodBeat.o(16407);
    }

    /**
     * Returns the last saved server seq, cached in the SharePrefManager's sendSeqLimit field and
     * loaded from prefs under lastReceiveMsgTypeKey. A cached 0 counts as not loaded, so while
     * nothing was ever stored the prefs are read again on every call.
     */
    final long getReceiveSeq() {
        AppMethodBeat.i(16408);
        SharePrefManager instance = SharePrefManager.getInstance(this.context, this.imSession.getTimestamp(), this.clientType);
        if (instance.sendSeqLimit == 0) {
            long seq = instance.getPrefs().getLong(instance.lastReceiveMsgTypeKey, 0L);
            TraceLog.i("imsdk-message", "SharePrefManager#loadReceiveSeq, seq=" + seq);
            instance.sendSeqLimit = seq;
        }
        long receiveSeq = instance.sendSeqLimit;
        AppMethodBeat.o(16408);
        return receiveSeq;
    }

    /**
     * Sends at once when idle, otherwise parks the request as the next one. Origin 1 marks
     * push-originated requests; a toSeqId of 0 makes the request invalid, so it is sent with
     * reqType 2.
     */
    public final void doSync(long toSeqId, int origin) {
        AppMethodBeat.i(16409);
        TraceLog.i("imsdk-message", "Reader#doSync, reqOrigin=" + origin + ", notifyMsgServerSeq=" + toSeqId);
        if (this.currentReqData == null) {
            this.currentReqData = new SyncRequestData(origin, toSeqId);
            this.nextReqData = null;
            performSync();
            AppMethodBeat.o(16409);
            return;
        }
        // A request is already in flight; this replaces any waiting request, and advanceRequest
        // picks it up when the current one ends.
        this.nextReqData = new SyncRequestData(origin, toSeqId);
        AppMethodBeat.o(16409);
    }

    /**
     * Ends the current request and decides what runs next. Called after each timeout, error
     * response, empty page or saved page.
     */
    final void advanceRequest() {
        AppMethodBeat.i(16410);
        if (this.nextReqData == null) {
            this.currentReqData = null;
            AppMethodBeat.o(16410);
        } else if (this.nextReqData.isValid() && this.nextReqData.toSeqId <= getReceiveSeq()) {
            this.currentReqData = null;
            this.nextReqData = null;
            AppMethodBeat.o(16410);
        } else {
            // Otherwise the waiting request becomes current and is sent; this is also how a
            // request re-queued by saveMessages pulls its next page.
            this.currentReqData = this.nextReqData;
            this.nextReqData = null;
            performSync();
            AppMethodBeat.o(16410);
        }
    }

    /**
     * Sends a GetMessage request for currentReqData, asking for messages after the stored receive
     * seq.
     */
    private void performSync() {
        int reqType;
        AppMethodBeat.i(16411);
        // With the link not writable both slots are cleared, so the waiting request is discarded
        // and the next doSync starts fresh.
        if (!this.linkClient.isWritable()) {
            TraceLog.e("imsdk-message", "Reader#performSync, linkd is disconnect.");
            this.currentReqData = null;
            this.nextReqData = null;
            AppMethodBeat.o(16411);
        } else if (this.currentReqData == null) {
            TraceLog.e("imsdk-message", "Reader#performSync, mCurrentReqData is null.");
            AppMethodBeat.o(16411);
        } else {
            // reqType 1 for valid push-originated requests, 2 for all others.
            if (this.currentReqData.isValid()) {
                reqType = 1;
            } else {
                reqType = 2;
            }
            long receiveSeq = getReceiveSeq();
            StringBuilder sb = new StringBuilder("Reader, performSync, lastSeq=");
            sb.append(receiveSeq);
            sb.append(", reqType=");
            sb.append(reqType);
            sendGetMessages((byte) reqType, receiveSeq);
            AppMethodBeat.o(16411);
        }
    }

    /**
     * Builds and sends one page request and registers a funnel session stat for it. A response
     * goes through buildStatParams and handleGetMessageRes; a timeout closes the session and
     * advances.
     */
    private void sendGetMessages(byte reqType, long lastMsgSeq) {
        AppMethodBeat.i(16412);
        final GetMessageReq64Bit getMessageReq64Bit = new GetMessageReq64Bit();
        getMessageReq64Bit.appId = this.imSession.getUid();
        getMessageReq64Bit.uid = this.imSession.getTimestamp();
        getMessageReq64Bit.reqType = reqType;
        getMessageReq64Bit.serviceType = this.clientType;
        getMessageReq64Bit.lastMsgSeq = lastMsgSeq;
        // Page size. saveMessages compares the handled count with 50 to decide whether another
        // page is needed, so both numbers must change together.
        getMessageReq64Bit.count = 50;
        getMessageReq64Bit.version = this.extFlag;
        getMessageReq64Bit.protocolVersion = 0;
        // Read back by saveMessages as the start of the request when it computes receive delays.
        this.lastRequestTime = SystemClock.elapsedRealtime();
        // reqKey ties the request, its response and the funnel session stat together.
        getMessageReq64Bit.reqKey = this.seqGenerator.next();
        SessionFunnelStat sessionFunnelStat = new SessionFunnelStat(getMessageReq64Bit.reqKey, 0, this.imSession.getTimestamp());
        sessionFunnelStat.setAttr("reqtime", String.valueOf(SystemClock.uptimeMillis()));
        this.linkClient.sendRequest(getMessageReq64Bit, new RequestCallback<GetMessageRes64Bit>() {
            @Override
            public void onResponse(GetMessageRes64Bit res) {
                AppMethodBeat.i(16402);
                // Stat params are built before handleGetMessageRes, while currentReqData still
                // refers to this request; res.uid is passed as the reqseqid value.
                Map<String, String> params = MessageReader.buildStatParams(MessageReader.this, res.uid, res.messages.size());
                if (params != null) {
                    BLiveStatisSDK.instance().reportGeneralEventDefer("050101046", params);
                }
                MessageReader.handleGetMessageRes(MessageReader.this, res);
                AppMethodBeat.o(16402);
            }

            @Override
            public void onTimeout() {
                AppMethodBeat.i(16403);
                // Masking with 4294967295L prints the int seq as an unsigned 32-bit value.
                TraceLog.e("imsdk-message", "Reader#performGetMessages timeout, seq=" + (getMessageReq64Bit.seq() & 4294967295L));
                Map<String, String> resStat = new ArrayMap<>();
                resStat.put("rescode", "-1");
                FunnelStatHelper.getInstance().markSessionResStat(getMessageReq64Bit.reqKey, getMessageReq64Bit.seq(), resStat);
                FunnelStatHelper.getInstance().markSessionEnd(getMessageReq64Bit.reqKey, getMessageReq64Bit.seq());
                // Advancing on timeout keeps the queue moving; without it currentReqData stays set
                // and every later doSync only parks.
                MessageReader.this.advanceRequest();
                AppMethodBeat.o(16403);
            }
        });
        FunnelStatHelper.getInstance().addSessionFunnelStat(getMessageReq64Bit.reqKey, getMessageReq64Bit.seq(), sessionFunnelStat);
        TraceLog.i("imsdk-message", "Reader#performGetMessages, " + getMessageReq64Bit.toString() + ", reqData=" + this.currentReqData);
        AppMethodBeat.o(16412);
    }

    /**
     * Turns one server record into a BigoMessage. Returns null for a null record, empty content,
     * or content that fails to unmarshal.
     */
    final BigoMessage parseMessage(Message64Bit getMsg) {
        AppMethodBeat.i(16413);
        if (getMsg == null || getMsg.content == null || getMsg.content.length == 0) {
            AppMethodBeat.o(16413);
            return null;
        }
        BigoMessage message = new BigoMessage(getMsg.msgType);
        // Maps the wire chat type to the local chat id and type; types 1 and 3 derive the id
        // through getChatId, the others use sessionId.
        switch (getMsg.chatType) {
            case 1:
                message.chatId = getChatId(getMsg, this.imSession.getTimestamp());
                message.chatType = 1;
                break;
            case 2:
                message.chatId = getMsg.sessionId;
                message.chatType = 2;
                break;
            case 3:
                message.chatId = getChatId(getMsg, this.imSession.getTimestamp());
                // read receipts (msgType 10) keep chat type 3, all other such messages get chat type 0
                if (getMsg.chatType == 3 && getMsg.msgType != 10) {
                    message.chatType = 0;
                } else {
                    message.chatType = getMsg.chatType;
                }
                break;
            case 4:
                message.chatId = getMsg.sessionId;
                message.chatType = getMsg.chatType;
                break;
            default:
                message.chatId = getMsg.sessionId;
                message.chatType = getMsg.chatType;
                break;
        }
        message.uid = getMsg.fromUid;
        message.sendSeq = getMsg.fromSeq;
        message.serverSeq = getMsg.toSeq;
        message.time = getMsg.sendTime;
        MessageRecord messageRecord = new MessageRecord();
        ByteBuffer buffer = ByteBuffer.wrap(getMsg.content);
        // The content is decoded as little-endian before it is unmarshalled into a MessageRecord.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        try {
            messageRecord.unmarshall(buffer);
            // The text effect is built from the decoded record fields, and the message text is
            // read from its toUserId field.
            message.setTextEffect(new TextEffect(messageRecord.uid, messageRecord.fromUserId, messageRecord.sendTime, messageRecord.seq, messageRecord.resCode, messageRecord.appId));
            // A missing text keeps the message with empty content instead of dropping it.
            if (messageRecord.toUserId == null) {
                TraceLog.e("imsdk-message", "Reader#parseMessage ImTextChatX x.m_strMsg is null, sessionId = " + getMsg.sessionId + ", toSeq = " + getMsg.toSeq);
                message.content = "";
            } else {
                message.content = messageRecord.toUserId;
            }
            message.status = 12;
            // msgType 10 becomes a BigoReadMessage copy and skips the registered creator's
            // transform.
            if (message.msgType == 10) {
                BigoMessage bigoMessage = new BigoReadMessage();
                bigoMessage.copyFrom(message);
                AppMethodBeat.o(16413);
                return bigoMessage;
            }
            // Every other type goes through the creator registered in ContextRegistry, whose
            // result is returned in place of the parsed message.
            BigoMessage converted = ContextRegistry.getCreator().transform(message);
            AppMethodBeat.o(16413);
            return converted;
        } catch (InvalidProtocolData e) {
            TraceLog.e("imsdk-message", "Reader#parseMessage error: ", e);
            AppMethodBeat.o(16413);
            return null;
        }
    }

    /**
     * For chat types 1 and 3, picks the id of the other party. Example: self 100, sessionId 100,
     * fromUid 200 gives 200; sessionId 300 gives 300.
     */
    private static long getChatId(Message64Bit getMsg, long self) {
        long chatId;
        AppMethodBeat.i(16414);
        // Any other chat type falls back to sessionId and logs an error.
        if (getMsg.chatType != 3 && getMsg.chatType != 1) {
            TraceLog.e("imsdk-message", "Reader#getChatIdFromNonGroupMessageSID: not valid chatType = " + ((int) getMsg.chatType));
            long sessionId = getMsg.sessionId;
            AppMethodBeat.o(16414);
            return sessionId;
        } else if (getMsg.sessionId == 0 || self == getMsg.sessionId) {
            chatId = getMsg.fromUid;
            AppMethodBeat.o(16414);
            return chatId;
        } else {
            chatId = getMsg.sessionId;
            AppMethodBeat.o(16414);
            return chatId;
        }
    }

    /**
     * Builds the params of the per-response count event, or returns null when the event is not
     * reported.
     */
    static Map<String, String> buildStatParams(MessageReader reader, long reqSeqId, int msgCount) {
        AppMethodBeat.i(16415);
        SyncRequestData syncRequestData = reader.currentReqData;
        // Only the first page of a request is reported; re-queued pages have times above 1.
        if (syncRequestData == null || syncRequestData.times > 1) {
            AppMethodBeat.o(16415);
            return null;
        } else if (msgCount > 0 || !syncRequestData.isValid() || syncRequestData.toSeqId >= reader.getReceiveSeq()) {
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("uid", String.valueOf(reader.imSession.getTimestamp()));
            hashMap.put("reqseqid", String.valueOf(reqSeqId));
            hashMap.put("origin", String.valueOf(syncRequestData.origin));
            hashMap.put("msgcount", String.valueOf(msgCount));
            AppMethodBeat.o(16415);
            return hashMap;
        } else {
            AppMethodBeat.o(16415);
            return null;
        }
    }

    /**
     * Checks a GetMessage response and either hands its messages to ResponseMessagesTask on the
     * message handler or ends the request and advances.
     */
    static void handleGetMessageRes(MessageReader messageReader, GetMessageRes64Bit getRes) {
        AppMethodBeat.i(16416);
        TraceLog.i("imsdk-message", "Reader#handleGetMessageRes, " + getRes);
        FunnelStatHelper statHelper = FunnelStatHelper.getInstance();
        long reqKey = getRes.reqKey;
        int seq = getRes.seq();
        short resCode = getRes.resCode;
        long resTime = SystemClock.uptimeMillis();
        Log.i("StatHelper", "markSessionResStat, reqkey = " + reqKey + ", seq = " + (seq & 4294967295L) + ", resCode = " + ((int) resCode) + ", resTime = " + resTime);
        // The response code and time are recorded on the session funnel stat through the other
        // handler.
        HandlerThreads.getOtherHandler().post(new MarkSessionResStatTask(statHelper, reqKey, seq, resCode, resTime));
        // Fires the one-time send-failed time adjustment with the first response.
        SyncTrigger.trigger(messageReader.context, messageReader.imSession.getTimestamp(), messageReader.imSession.getCreateTime());
        // With no current request there is nothing to match this response to; it is closed with
        // rescode -2 and the queue advanced.
        if (messageReader.currentReqData == null) {
            TraceLog.e("imsdk-message", "Reader#handleGetMessageRes, mCurrentReqData is null.");
            Map<String, String> resStat = new ArrayMap<>();
            resStat.put("rescode", "-2");
            FunnelStatHelper.getInstance().markSessionResStat(getRes.reqKey, getRes.seq(), resStat);
            FunnelStatHelper.getInstance().markSessionEnd(getRes.reqKey, getRes.seq());
            messageReader.advanceRequest();
            AppMethodBeat.o(16416);
        } else if (getRes.resCode == 0 || getRes.resCode == 200) {
            // An empty page ends the sync; any pending request is passed on to advanceRequest.
            if (getRes.messages.isEmpty()) {
                TraceLog.i("imsdk-message", "Reader#handleGetMessageRes all messages pull done.");
                FunnelStatHelper.getInstance().removeSessionFunnelStat(getRes.reqKey, getRes.seq());
                messageReader.advanceRequest();
                AppMethodBeat.o(16416);
                return;
            }
            // For resCode 0 or 200 with messages, saving and advancing happen in
            // ResponseMessagesTask, so advanceRequest is not called here and currentReqData stays
            // set until that task runs.
            HandlerThreads.getMessageHandler().post(new ResponseMessagesTask(messageReader, getRes));
            AppMethodBeat.o(16416);
        } else {
            // Any other resCode ends the session and moves on without saving; the stored seq is
            // unchanged, so a later sync asks for the same range again.
            TraceLog.e("imsdk-message", "Reader#handleGetMessageRes resCode=" + ((int) getRes.resCode) + ", return.");
            FunnelStatHelper.getInstance().markSessionEnd(getRes.reqKey, getRes.seq());
            messageReader.advanceRequest();
            AppMethodBeat.o(16416);
        }
    }

    /**
     * Parses the page in order and saves it in batches of up to 15 parsed messages, advancing the
     * stored receive seq after each successful batch. Returns false on empty input or on the first
     * failed batch, and true otherwise.
     */
    static boolean saveMessages(MessageReader messageReader, Vector vector, byte serviceType) {
        AppMethodBeat.i(16418);
        if (vector == null || vector.isEmpty()) {
            TraceLog.e("imsdk-message", "Reader#saveMessages messages is empty.");
            AppMethodBeat.o(16418);
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long createTime = messageReader.imSession.getCreateTime();
        // Time since the request was sent; it is the floor of every reported delay.
        long requestElapsed = SystemClock.elapsedRealtime() - messageReader.lastRequestTime;
        ArrayList<Map<String, String>> delayStats = new ArrayList<>();
        List<Pair<Long, Long>> statKeys = new ArrayList<>();
        List<BigoMessage> localMessages = new ArrayList<>();
        Map<IMChatKey, List<BigoMessage>> outerMessages = new HashMap<>();
        int handleCount = 0;
        int outerCount = 0;
        BigoMessage lastParsed = null;
        // handleCount counts every entry, null ones included, so it equals vector.size() on the
        // last entry and forces the final flush.
        for (Message64Bit fields : (Vector<Message64Bit>) vector) {
            handleCount++;
            if (fields == null) {
                TraceLog.e("imsdk-message", "Reader#saveMessages message is null.\"");
            } else {
                TraceLog.i("imsdk-message", "Reader#saveMessages toSeq=" + fields.toSeq);
                // receive delay of the message, reported only for a valid sync request
                Map<String, String> delayStat = null;
                if (messageReader.currentReqData != null && messageReader.currentReqData.isValid()) {
                    long sendTime = fields.sendTime;
                    long delay;
                    // For a message sent before now: if it was sent after the session's create
                    // time its plain age counts, but an age over 30 s is replaced by 0.
                    if (sendTime < currentTimeMillis) {
                        if (createTime < sendTime) {
                            delay = currentTimeMillis - sendTime;
                            if (delay > TimeUnit.SECONDS.toMillis(30L)) {
                                delay = 0L;
                            }
                        } else if (sendTime < createTime && createTime < currentTimeMillis) {
                            delay = currentTimeMillis - sendTime;
                            // If it was sent before the create time, an age over 30 s is replaced
                            // by the span from sending to the create time. Example: sendTime
                            // 50000, createTime 60000, now 100000 gives 50000, which is over
                            // 30000, so 10000.
                            if (delay > TimeUnit.SECONDS.toMillis(30L)) {
                                delay = createTime - sendTime;
                            }
                        } else {
                            // Here createTime equals sendTime or is not before now, and the plain
                            // age is used.
                            delay = currentTimeMillis - sendTime;
                        }
                    } else if (createTime > sendTime) {
                        delay = createTime - sendTime;
                    } else {
                        delay = 0L;
                    }
                    // Example: a computed delay of 0 with requestElapsed 250 reports 250; a delay
                    // of 5000 stays 5000.
                    if (delay < requestElapsed) {
                        delay = requestElapsed;
                    }
                    // Only positive delays are kept; they are sent after the loop, and only if the
                    // current request is still valid then.
                    if (delay > 0L) {
                        delayStat = new HashMap<>();
                        delayStat.put("uid", String.valueOf(messageReader.imSession.getTimestamp()));
                        delayStat.put("msgseqid", String.valueOf(fields.toSeq));
                        delayStat.put("time", String.valueOf(delay));
                    }
                }
                if (delayStat != null) {
                    delayStats.add(delayStat);
                }
                BigoMessage parseMessage = messageReader.parseMessage(fields);
                // An unparsable record ends its funnel flow and is skipped; it does not count
                // toward the 15-message batch.
                if (parseMessage == null) {
                    FunnelStatHelper endHelper = FunnelStatHelper.getInstance();
                    long senderUid = fields.fromUid;
                    long fromSeq = fields.fromSeq;
                    Log.i("StatHelper", "markEnd, senderUid=" + (4294967295L & senderUid) + ", fromSeqId=" + fromSeq);
                    HandlerThreads.getOtherHandler().post(new MarkEndTask(endHelper, senderUid, fromSeq));
                } else {
                    // Key of the funnel flow, used later to mark or end the whole batch.
                    statKeys.add(Pair.create(Long.valueOf(parseMessage.uid), Long.valueOf(parseMessage.sendSeq)));
                    // The outer processor gets each message first; messages it declines, or all of
                    // them when it is null, go to the local batch.
                    if (messageReader.outerDb == null || !messageReader.outerDb.process(parseMessage)) {
                        FunnelStatHelper.getInstance().markStep(parseMessage.uid, parseMessage.sendSeq, 2, 3, SystemClock.uptimeMillis());
                        localMessages.add(parseMessage);
                    } else {
                        FunnelStatHelper.getInstance().markStep(parseMessage.uid, parseMessage.sendSeq, 2, 7, SystemClock.uptimeMillis());
                        // Accepted messages are grouped per chat key.
                        IMChatKey chatKey = new IMChatKey(parseMessage.chatId, parseMessage.chatType);
                        List<BigoMessage> chatMessages = outerMessages.get(chatKey);
                        if (chatMessages == null) {
                            chatMessages = new ArrayList<>();
                            outerMessages.put(chatKey, chatMessages);
                        }
                        chatMessages.add(parseMessage);
                        outerCount++;
                    }
                    StringBuilder sb = new StringBuilder("Reader#saveMessages chatId=");
                    sb.append(parseMessage.chatId);
                    sb.append(", sendSeq=");
                    sb.append(parseMessage.sendSeq);
                    sb.append(", seqId=");
                    sb.append(parseMessage.serverSeq);
                    sb.append(", content=");
                    sb.append(parseMessage.content);
                    lastParsed = parseMessage;
                }
            }
                    // Flush when 15 parsed messages are pending or the last entry was handled,
                    // provided the batch holds at least one parsed message.
                    if (!statKeys.isEmpty() && (localMessages.size() + outerCount == 15 || handleCount == vector.size())) {
                        // The local save returns how many were stored; fewer than given counts as
                        // failure.
                        int savedCount = MessageDatabaseOperator.saveMessages(messageReader.context, messageReader.imSession.getTimestamp(), localMessages);
                        boolean outerSaved;
                        if (messageReader.outerDb == null || outerMessages.size() <= 0) {
                            outerSaved = true;
                        } else {
                            // Outer success is taken from canProcess(), which is only asked when
                            // the batch holds outer messages.
                            outerSaved = messageReader.outerDb.canProcess();
                            if (outerSaved) {
                                FunnelStatHelper.getInstance().markStep(lastParsed.uid, lastParsed.sendSeq, 7, 8, SystemClock.uptimeMillis());
                            }
                        }
                        // On failure the batch's flows are ended, flows of entries not yet handled
                        // are cancelled, and the method returns without moving the stored seq;
                        // batches saved earlier keep their seq.
                        if (savedCount != localMessages.size() || !outerSaved) {
                            TraceLog.e("imsdk-message", "Reader#saveMessages error, msg size=" + localMessages.size() + ", save size=" + savedCount + ", saveToOuterDBResult = " + outerSaved);
                            ArrayList<Pair<Long, Long>> failedKeys = new ArrayList<>(statKeys);
                            FunnelStatHelper.getInstance().markEnd(failedKeys);
                            statKeys.clear();
                            // cancel the funnel stats of all messages not handled yet
                            for (; handleCount < vector.size(); handleCount++) {
                                Message64Bit message64Bit = (Message64Bit) vector.get(handleCount);
                                if (message64Bit != null) {
                                    FunnelStatHelper cancelHelper = FunnelStatHelper.getInstance();
                                    long senderUid = message64Bit.fromUid;
                                    long fromSeq = message64Bit.fromSeq;
                                    Log.i("StatHelper", "markCancel, senderUid=" + (senderUid & 4294967295L) + ", fromSeqId=" + fromSeq);
                                    HandlerThreads.getOtherHandler().post(new RemoveFlowItemTask(cancelHelper, senderUid, fromSeq));
                                }
                            }
                            AppMethodBeat.o(16418);
                            // Returning here also skips the full-page re-queue and the delay
                            // reports.
                            return false;
                        }
                        // The seq and time come from the last parsed message of the batch.
                        long lastSeq = lastParsed.serverSeq;
                        long lastTime = lastParsed.time;
                        TraceLog.i("imsdk-message", "Reader#updateLastSeq, lastSeq=" + lastSeq);
                        SharePrefManager prefManager = SharePrefManager.getInstance(messageReader.context, messageReader.imSession.getTimestamp(), messageReader.clientType);
                        StringBuilder sb2 = new StringBuilder("SharePrefManager#updateReceiveSeqJustForNewIm. seqId=");
                        sb2.append(lastSeq);
                        sb2.append(", time=");
                        sb2.append(lastTime);
                        // Updating both the cache and the prefs makes getReceiveSeq return the new
                        // seq at once and after a restart, so the next request starts after this
                        // batch.
                        prefManager.sendSeqLimit = lastSeq;
                        prefManager.recvSeqLimit = lastTime;
                        SharedPreferences.Editor edit = prefManager.getPrefs().edit();
                        edit.putLong(prefManager.lastReceiveMsgTsKey, lastTime);
                        edit.putLong(prefManager.lastReceiveMsgTypeKey, lastSeq);
                        edit.apply();
                        ArrayList<Pair<Long, Long>> savedKeys = new ArrayList<>(statKeys);
                        FunnelStatHelper stepHelper = FunnelStatHelper.getInstance();
                        long stepTime = SystemClock.uptimeMillis();
                        // Every saved message's flow is marked from step 8 and then ended.
                        HandlerThreads.getOtherHandler().post(new MarkStepBatchTask(stepHelper, savedKeys, 8, -1, stepTime));
                        FunnelStatHelper.getInstance().markEnd(savedKeys);
                        statKeys.clear();
                        if (messageReader.outerDb != null) {
                            new ArrayList<>(localMessages);
                        }
                        // Clearing the batch and outerCount lets the 15-message check fire again
                        // for the next batch.
                        localMessages.clear();
                        outerMessages.clear();
                        outerCount = 0;
                    }
        }
        if (!delayStats.isEmpty() && messageReader.currentReqData != null && messageReader.currentReqData.isValid()) {
            for (Map<String, String> delayStat : delayStats) {
                BLiveStatisSDK.instance().reportGeneralEventDefer("050101045", delayStat);
            }
        }
        TraceLog.i("imsdk-message", "Reader#saveMessages, handleCount=" + handleCount + ", nextReqData=" + messageReader.nextReqData + "， currentReqData=" + messageReader.currentReqData + ", lastSeq=" + messageReader.getReceiveSeq());
        // A page of exactly 50 entries, the requested count, may have more behind it, so the
        // current request is queued again unless a valid waiting request aims further. Example:
        // current toSeqId 500 and a valid waiting toSeqId 600 keeps the waiting one; a waiting
        // toSeqId of 450 is replaced.
        if (handleCount == 50 && messageReader.currentReqData != null && (messageReader.nextReqData == null || !messageReader.nextReqData.isValid() || messageReader.nextReqData.toSeqId <= messageReader.currentReqData.toSeqId)) {
            messageReader.nextReqData = messageReader.currentReqData;
            // times above 1 stops buildStatParams from reporting later pages; advanceRequest then
            // sends the request again, or drops it if the stored seq has reached its toSeqId.
            messageReader.nextReqData.times++;
        }
        AppMethodBeat.o(16418);
        return true;
    }
}
