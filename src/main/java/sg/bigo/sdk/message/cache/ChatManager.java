package sg.bigo.sdk.message.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.common.CollectionUtils;
import sg.bigo.common.ThreadUtils2;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.BigoMessageSdkCompat;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.MessageListenerDispatcher;
import sg.bigo.sdk.message.config.ContextFacade;
import sg.bigo.sdk.message.database2.DatabaseUtils;
import sg.bigo.sdk.message.database2.DefaultStringSanitizer;
import sg.bigo.sdk.message.database2.ThreadGuard;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.Conversation;
import sg.bigo.sdk.message.datatype.ExtraData;
import sg.bigo.sdk.message.datatype.SimpleMessage;
import sg.bigo.sdk.message.stats.IpcHelper;
import sg.bigo.sdk.message.stats.PostRunnable;

/**
 * Process-wide singleton that owns the chat cache, the current-chat state and the upload queue.
 * Most public methods only post their work to the IM thread and return at once, so callers cannot
 * rely on the change being applied on return.
 */
public final class ChatManager extends ContextWrapper {
    private static volatile ChatManager sInstance;
    private static final Object sLock;
    public final ChatCache cache;
    public final ChatState chatState;
    final UploadManager uploadQueue;

    static {
        AppMethodBeat.i(15970);
        sLock = new Object();
        AppMethodBeat.o(15970);
    }

    /**
     * Returns the instance created by init. Before init it logs an error and returns null. The
     * lock only re-reads the volatile field and never creates an instance.
     */
    public static ChatManager getInstance() {
        AppMethodBeat.i(15949);
        if (sInstance == null) {
            ChatManager instance;
            synchronized (sLock) {
                if (sInstance == null) {
                    TraceLog.e("imsdk-message", "ChatManager#instance, ChatManager instance is not created!");
                }
                instance = sInstance;
            }
            AppMethodBeat.o(15949);
            return instance;
        }
        ChatManager chatManager = sInstance;
        AppMethodBeat.o(15949);
        return chatManager;
    }

    /**
     * Creates the singleton once, using double-checked locking on sLock. Later calls are ignored,
     * even with a different context. Only the application context is kept, so a short-lived
     * context passed here is not retained.
     */
    public static void init(Context context) {
        AppMethodBeat.i(15950);
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new ChatManager(context.getApplicationContext());
                }
            }
            AppMethodBeat.o(15950);
            return;
        }
        AppMethodBeat.o(15950);
    }

    /**
     * The cache reports to chatState as its listener. The current uid is read through IpcHelper in
     * a task delayed by 16 ms and wrapped in IpcReadyTask. Until that task runs, the cache keeps
     * whatever uid it was constructed with.
     */
    private ChatManager(Context context) {
        super(context);
        AppMethodBeat.i(15951);
        this.cache = new ChatCache();
        this.chatState = new ChatState();
        this.uploadQueue = new UploadManager();
        this.cache.listener = this.chatState;

        Runnable uidTask = new Runnable() {
            public final void run() {
                AppMethodBeat.i(15924);
                long uid = IpcHelper.getUid();
                ChatManager.this.cache.setCurrentUid(uid);
                AppMethodBeat.o(15924);
            }
        };
        ThreadUtils2.postDelayed(new PostRunnable(uidTask), 16L);
        AppMethodBeat.o(15951);
    }

    /**
     * Runs on the IM thread. setCurrentUid is skipped when the uid is unchanged.
     */
    public final void setUid(final long uid) {
        AppMethodBeat.i(15952);
        ThreadGuard.runOnImThread(new Runnable() {
            public final void run() {
                AppMethodBeat.i(15944);
                if (ChatManager.this.cache.getCurrentUid() != uid) {
                    ChatManager.this.cache.setCurrentUid(uid);
                }
                AppMethodBeat.o(15944);
            }
        });
        AppMethodBeat.o(15952);
    }

    /**
     * The page size is a byte, so arithmetic on it must stay within byte range.
     */
    public static byte getFirstPageSize() {
        AppMethodBeat.i(15953);
        byte pageSize = ContextFacade.getPageSize();
        AppMethodBeat.o(15953);
        return pageSize;
    }

    /**
     * Makes chatKey the constant chat. The matches check runs on the caller's thread and skips all
     * work when the state already matches. A null key or chat id 0 sets the session to
     * Conversation.EMPTY.
     */
    public final void setConstantChat(final IMChatKey chatKey, final boolean strictMatch, final byte chatType) {
        AppMethodBeat.i(15954);
        if (this.chatState.matches(chatKey, strictMatch)) {
            AppMethodBeat.o(15954);
            return;
        }
        ThreadGuard.runOnImThread(new Runnable() {
            public final void run() {
                AppMethodBeat.i(15946);
                // Snapshot of the previous state. It is compared with the new state below to tell
                // whether the chat really switched.
                ChatState copy = ChatManager.this.chatState.copy();
                if (chatKey == null || chatKey.getChatId() == 0) {
                    ChatManager.this.chatState.session = Conversation.EMPTY;
                } else {
                    Conversation chatItem = ChatManager.this.cache.getChatItem(chatKey);
                    // A chat missing from the cache is built with the given type and handed to the
                    // chat provider's createChat.
                    if (chatItem == null) {
                        chatItem = new Conversation();
                        chatItem.chatId = chatKey.getChatId();
                        chatItem.chatType = chatType;
                        chatItem = ContextFacade.getDefaultType().transform(chatItem);
                    }
                    ChatManager.this.chatState.session = chatItem;
                }
                ChatCache chatCache = ChatManager.this.cache;
                IMChatKey constantKey = chatKey;
                ThreadGuard.assertImThread();
                ChatKeyCache chatKeyCache = chatCache.expiryTimer;
                TraceLog.i("imsdk-message", "LruChat#setConstantChat:" + constantKey);
                // The constant key is marked used and its pending trim is cancelled, so the open
                // chat is not trimmed.
                chatKeyCache.constantKey = constantKey;
                if (chatKeyCache.constantKey != null && chatKeyCache.constantKey.getChatId() != 0) {
                    chatKeyCache.markUsed(chatKeyCache.constantKey);
                }
                if (!(constantKey == null || constantKey.getChatId() == 0)) {
                    chatCache.cancelTrimTask(constantKey);
                }
                ChatManager.this.chatState.strictMatch = strictMatch;
                // pinned is carried over from the snapshot, so switching the session leaves it
                // unchanged.
                ChatManager.this.chatState.pinned = copy.pinned;
                // Only on an actual switch: the previous chat is scheduled to be trimmed to one
                // page, and the new chat's first page is loaded if strict matching is on.
                if (!copy.toChatKey().equals(ChatManager.this.chatState.toChatKey())) {
                    if (copy.toChatKey().getChatId() != 0) {
                        IMChatKey previousKey = copy.toChatKey();
                        ThreadGuard.assertImThread();
                        chatCache.scheduleTrimDefault(previousKey, ContextFacade.getPageSize());
                    }
                    if (ChatManager.this.chatState.toChatKey().getChatId() != 0 && ChatManager.this.chatState.strictMatch) {
                        ChatManager chatManager = ChatManager.this;
                        IMChatKey currentKey = chatManager.chatState.toChatKey();
                        ThreadGuard.runOnImThread(new LoadFirstPageTask(chatManager, currentKey));
                    }
                }
                // Runs on every strict call for a real chat, even when the chat did not switch,
                // and clears that chat's unread count.
                if (ChatManager.this.chatState.toChatKey().getChatId() != 0 && ChatManager.this.chatState.strictMatch) {
                    List<IMChatKey> arrayList = new ArrayList<>();
                    arrayList.add(chatKey);
                    ChatManager.this.removeChatMessages(false, arrayList);
                }
                AppMethodBeat.o(15946);
            }
        });
        AppMethodBeat.o(15954);
    }

    /**
     * Applies delivery receipts to cached messages. In each chat only the first message with a
     * matching id is checked. A message whose time or status differs is updated and reported
     * through onMessagesFailed. Chats with changed times are re-sorted, and the previous times are
     * passed keyed by message id.
     */
    public final void updateMessageReceipts(final List<SimpleMessage> list) {
        AppMethodBeat.i(15955);
        ThreadGuard.runOnImThread(new Runnable() {
            public final void run() {
                AppMethodBeat.i(15948);
                ChatCache chatCache = ChatManager.this.cache;
                List<SimpleMessage> receipts = list;
                ThreadGuard.assertImThread();
                if (!(receipts == null || receipts.isEmpty())) {
                    List<BigoMessage> arrayList = new ArrayList<>();
                    Map<IMChatKey, LinkedList<BigoMessage>> hashMap = new HashMap<>();
                    androidx.collection.LongSparseArray<Long> oldTimes = new androidx.collection.LongSparseArray<>();
                    for (SimpleMessage simpleMessage : receipts) {
                        IMChatKey iMChatKey = new IMChatKey(simpleMessage.chatId, simpleMessage.chatType);
                        LinkedList<BigoMessage> messages = chatCache.chatMessages.get(iMChatKey);
                        if (!CollectionUtils.isEmpty(messages)) {
                            boolean timeChanged = false;
                            for (BigoMessage bigoMessage : messages) {
                                if (bigoMessage.id == simpleMessage.msgId) {
                                    boolean changed = false;
                                    if (bigoMessage.time != simpleMessage.time) {
                                        changed = true;
                                        timeChanged = true;
                                        oldTimes.put(bigoMessage.id, Long.valueOf(bigoMessage.time));
                                        bigoMessage.time = simpleMessage.time;
                                    }
                                    if (bigoMessage.status != simpleMessage.status) {
                                        changed = true;
                                        bigoMessage.status = simpleMessage.status;
                                    }
                                    if (changed) {
                                        arrayList.add(bigoMessage);
                                    }
                                    break;
                                }
                            }
                            if (timeChanged) {
                                hashMap.put(iMChatKey, messages);
                            }
                        }
                    }
                    if (hashMap.size() > 0) {
                        chatCache.sortAndRefreshChats(hashMap, oldTimes);
                    }
                    if (!arrayList.isEmpty()) {
                        MessageListenerDispatcher.getInstance().onMessagesFailed(arrayList);
                    }
                }
                AppMethodBeat.o(15948);
            }
        });
        AppMethodBeat.o(15955);
    }

    /**
     * Fills in a missing sendSeq and uid, sets status 1, sanitizes the content, and inserts the
     * message into the database when it has no id yet. If the id is still not positive afterwards,
     * the message is only logged: it is neither cached nor sent.
     */
    public final void sendMessage(final BigoMessage bigoMessage, final byte flag) {
        AppMethodBeat.i(15956);
        ThreadGuard.runOnImThread(new Runnable() {
            public final void run() {
                AppMethodBeat.i(15931);
                if (bigoMessage == null) {
                    TraceLog.e("imsdk-message", "ChatManager#sendMessage error. message is null.");
                    AppMethodBeat.o(15931);
                    return;
                }
                if (bigoMessage.sendSeq == 0) {
                    bigoMessage.sendSeq = IpcHelper.nextSendSeq();
                }
                if (bigoMessage.uid == 0) {
                    bigoMessage.uid = ChatManager.this.cache.getCurrentUid();
                }
                bigoMessage.status = (byte) 1;
                bigoMessage.content = DefaultStringSanitizer.removeNullChars(bigoMessage.content);
                if (bigoMessage.id <= 0) {
                    ThreadGuard.assertMainProcess();
                    bigoMessage.id = DatabaseUtils.createMessage(ChatManager.getInstance(), ChatManager.this.cache.getCurrentUid(), bigoMessage);
                }
                if (bigoMessage.id > 0) {
                    // The message is cached before the upload or send step.
                    ChatManager.this.cache.addSavedMessage(bigoMessage, true);
                    UploadManager uploadManager = ChatManager.this.uploadQueue;
                    ThreadGuard.assertImThread();
                    byte msgType = bigoMessage.msgType;
                    boolean uploading = false;
                    // These message types go through the upload queue before being sent.
                    if (msgType == 2 || msgType == 4 || msgType == 3 || msgType == 30) {
                        ThreadGuard.assertImThread();
                        uploading = uploadManager.pending.offer(uploadManager.new UploadingElement(bigoMessage, flag));
                        // If the queue rejects the element, the message falls through to a direct
                        // sendMessageInternal.
                        if (uploading) {
                            ChatManager.getInstance().updateMessageStatus(uploadManager.pending.peekLast().chatKey, bigoMessage.id, (byte) 30);
                            ThreadGuard.runOnImThread(new UploadManager.StartUploadTask(uploadManager));
                        }
                    }
                    if (uploading) {
                        TraceLog.i("imsdk-message", "ChatManager#sendMessage do upload. message.senseq is " + bigoMessage.sendSeq);
                        AppMethodBeat.o(15931);
                        return;
                    }
                    ChatManager.this.sendMessageInternal(bigoMessage, flag);
                    AppMethodBeat.o(15931);
                    return;
                }
                TraceLog.e("imsdk-message", "ChatManager#sendMessage error. message.id is " + bigoMessage.id);
                AppMethodBeat.o(15931);
            }
        });
        AppMethodBeat.o(15956);
    }

    /**
     * A missing service, a false result or an exception all count as failure. On failure the
     * stored status becomes 4. A status-4 receipt is applied to the cache only if that database
     * update succeeded.
     */
    final void sendMessageInternal(final BigoMessage bigoMessage, final byte flag) {
        AppMethodBeat.i(15957);
        ThreadGuard.runOnImThread(new Runnable() {
            public final void run() {
                AppMethodBeat.i(15932);
                boolean sent = false;
                try {
                    if (ContextFacade.getService() != null) {
                        sent = ContextFacade.getService().sendMessageWithFlag(bigoMessage, flag);
                    }
                } catch (Exception e) {
                    TraceLog.e("imsdk-message", "ChatManager#internalSendMessage error.", e);
                }
                if (!sent) {
                    List<Long> arrayList = new ArrayList<>();
                    arrayList.add(Long.valueOf(bigoMessage.id));
                    ThreadGuard.assertMainProcess();
                    if (DatabaseUtils.updateMessageStatus(ChatManager.getInstance(), BigoMessageSdkCompat.getCurrentUid(), arrayList, (byte) 4)) {
                        SimpleMessage simpleMessage = new SimpleMessage();
                        simpleMessage.chatId = bigoMessage.chatId;
                        simpleMessage.chatType = bigoMessage.chatType;
                        simpleMessage.msgId = bigoMessage.id;
                        simpleMessage.time = bigoMessage.time;
                        simpleMessage.status = (byte) 4;
                        List<SimpleMessage> receipts = new ArrayList<>();
                        receipts.add(simpleMessage);
                        ChatManager.this.updateMessageReceipts(receipts);
                    }
                }
                AppMethodBeat.o(15932);
            }
        });
        AppMethodBeat.o(15957);
    }

    /**
     * clearAll clears unread for every chat and ignores chatKeys. Otherwise chatKeys must not be
     * null; an empty list does nothing. The cache is updated only for batches whose database
     * update succeeded. Example: 250 keys are flushed as 100, 100 and 50.
     */
    public final void removeChatMessages(final boolean clearAll, final List<IMChatKey> chatKeys) {
        AppMethodBeat.i(15958);
        ThreadGuard.runOnImThread(new Runnable() {
            public final void run() {
                AppMethodBeat.i(15933);
                if (clearAll) {
                    ThreadGuard.assertMainProcess();
                    if (DatabaseUtils.clearAllUnread(ChatManager.getInstance(), ChatManager.this.cache.getCurrentUid())) {
                        ChatManager.this.cache.clearChatUnread(clearAll, chatKeys);
                    }
                    AppMethodBeat.o(15933);
                    return;
                }
                List<IMChatKey> batch = new ArrayList<>();
                int size = chatKeys.size();
                for (int i = 0; i < size; i++) {
                    batch.add(chatKeys.get(i));
                    // Flush in batches of at most 100 chats.
                    if (i == size - 1 || batch.size() == 100) {
                        ThreadGuard.assertMainProcess();
                        if (DatabaseUtils.clearUnread(ChatManager.getInstance(), ChatManager.this.cache.getCurrentUid(), batch)) {
                            ChatManager.this.cache.clearChatUnread(clearAll, batch);
                        }
                        batch.clear();
                    }
                }
                AppMethodBeat.o(15933);
            }
        });
        AppMethodBeat.o(15958);
    }

    /**
     * The database is written first, and the cache mirrors the status only if that write
     * succeeded.
     */
    public final void updateMessageStatus(final IMChatKey chatKey, final long msgId, final byte status) {
        AppMethodBeat.i(15959);
        ThreadGuard.runOnImThread(new Runnable() {
            public final void run() {
                AppMethodBeat.i(15935);
                ContentValues contentValues = new ContentValues();
                contentValues.put("status", Byte.valueOf(status));
                ThreadGuard.assertMainProcess();
                if (DatabaseUtils.updateMessage(ChatManager.getInstance(), ChatManager.this.cache.getCurrentUid(), msgId, contentValues)) {
                    ChatManager.this.cache.updateMessageStatus(chatKey, msgId, status);
                }
                AppMethodBeat.o(15935);
            }
        });
        AppMethodBeat.o(15959);
    }

    /**
     * The database write comes first; the cache is touched only on success. In the cache, only an
     * extra key that is already present with a different value changes. A new key is stored in the
     * database but not added to the cached extras, and no listener is called for it.
     */
    public final void updateChatExtra(final IMChatKey chatKey, final String extraKey, final String extraValue) {
        AppMethodBeat.i(15960);
        ThreadGuard.runOnImThread(new Runnable() {
            public final void run() {
                AppMethodBeat.i(15938);
                String value = DefaultStringSanitizer.removeNullChars(extraValue);
                ThreadGuard.assertMainProcess();
                if (DatabaseUtils.updateChatExtraData(ChatManager.getInstance(), ChatManager.this.cache.getCurrentUid(), chatKey, extraKey, value)) {
                    ChatCache chatCache = ChatManager.this.cache;
                    ThreadGuard.assertImThread();
                    if (chatKey == null || chatKey.getChatId() == 0) {
                        TraceLog.e("imsdk-message", "ChatCache#updateChatExtraData chatId is 0.");
                    } else if (TextUtils.isEmpty(extraKey)) {
                        TraceLog.e("imsdk-message", "ChatCache#updateChatExtraData extraKey is empty.");
                    } else {
                        new StringBuilder("ChatCache#updateChatExtraData chatKey=").append(chatKey).append(", extraKey=").append(extraKey).append(", extraValue=").append(value);
                        Conversation item = chatCache.chatItems.getItem(chatKey);
                        if (item != null) {
                            boolean changed;
                            int count = item.getCount();
                            ExtraData extraData = item.extraData;
                            if (!extraData.extras.containsKey(extraKey) || TextUtils.equals((String) extraData.extras.get(extraKey), value)) {
                                changed = false;
                            } else {
                                extraData.extras.put(extraKey, value);
                                changed = true;
                            }
                            if (changed) {
                                // The extras change may alter the item's count. When it does, the
                                // item array is told the key changed, given the old count.
                                if (count != item.getCount()) {
                                    chatCache.chatItems.notifyKeyChanged(chatKey, count);
                                }
                                MessageListenerDispatcher.getInstance().onChatExtraChanged(chatKey, extraKey, value);
                                TraceLog.i("imsdk-message", "ChatCache#updateChatExtraData, return true.");
                            }
                        }
                    }
                }
                AppMethodBeat.o(15938);
            }
        });
        AppMethodBeat.o(15960);
    }

    /**
     * Loads up to limit messages that come before the oldest cached message of the chat. Time and
     * id are 0 when nothing is cached. While this chat is the current one, pinned is true during
     * the query, so isConstantChat reports true until the query finishes.
     */
    public void loadMessages(final IMChatKey chatKey, final byte limit, final boolean firstPage) {
        AppMethodBeat.i(15961);
        ThreadGuard.runOnImThread(new Runnable() {
            public final void run() {
                AppMethodBeat.i(15942);
                if (ChatManager.this.chatState.toChatKey().equals(chatKey)) {
                    ChatManager.this.chatState.pinned = true;
                }
                Conversation chatItem = ChatManager.this.cache.getChatItem(chatKey);
                BigoMessage firstMessage;
                long time;
                long id;
                if (chatItem != null && (firstMessage = (BigoMessage) chatItem.transformPrevious(BigoMessage.DEFAULT_CREATOR)) != null) {
                    time = firstMessage.time;
                    id = firstMessage.id;
                } else {
                    time = 0;
                    id = 0;
                }
                TraceLog.i("imsdk-message", "ChatManager#loadMessages chatKey=" + chatKey + ", limit=" + limit + ", time=" + time);
                long elapsedRealtime = SystemClock.elapsedRealtime();
                ThreadGuard.assertMainProcess();
                List<BigoMessage> queryHistoryMessages = DatabaseUtils.queryHistoryMessages(ChatManager.getInstance(), BigoMessageSdkCompat.getCurrentUid(), chatKey, time, id, limit);
                Set<BigoMessage> hashSet = new HashSet<>();
                List<BigoMessage> arrayList = new ArrayList<>();
                if (!CollectionUtils.isEmpty(queryHistoryMessages)) {
                    for (BigoMessage bigoMessage : queryHistoryMessages) {
                        // Loaded messages with status 12 are switched to 11. They are written back
                        // in one update together with the messages returned by queryReadStatus;
                        // the set removes duplicates.
                        if (bigoMessage.status == (byte) 12) {
                            bigoMessage.status = (byte) 11;
                            hashSet.add(bigoMessage);
                        }
                    }
                    ThreadGuard.assertMainProcess();
                    arrayList = DatabaseUtils.queryReadStatus(ChatManager.getInstance(), ChatManager.this.cache.getCurrentUid(), queryHistoryMessages);
                }
                if (!CollectionUtils.isEmpty(arrayList)) {
                    hashSet.addAll(arrayList);
                }
                if (!CollectionUtils.isEmpty(hashSet)) {
                    ThreadGuard.assertMainProcess();
                    DatabaseUtils.updateMessages(ChatManager.getInstance(), ChatManager.this.cache.getCurrentUid(), hashSet);
                }
                TraceLog.i("imsdk-message", "ChatManager#loadMessages use time=" + (SystemClock.elapsedRealtime() - elapsedRealtime));
                if (ChatManager.this.chatState.toChatKey().equals(chatKey)) {
                    ChatManager.this.chatState.pinned = false;
                }
                ChatManager.this.cache.updateChatMessages(chatKey, queryHistoryMessages, firstPage);
                AppMethodBeat.o(15942);
            }
        });
        AppMethodBeat.o(15961);
    }

    /**
     * True only for the current chat, and only while it is pinned.
     */
    public final boolean isConstantChat(IMChatKey iMChatKey) {
        AppMethodBeat.i(15962);
        if (this.chatState.toChatKey().equals(iMChatKey)) {
            boolean pinned = this.chatState.pinned;
            AppMethodBeat.o(15962);
            return pinned;
        }
        AppMethodBeat.o(15962);
        return false;
    }

    public final Conversation getChat(IMChatKey iMChatKey) {
        AppMethodBeat.i(15963);
        Conversation chatItem = this.cache.getChatItem(iMChatKey);
        AppMethodBeat.o(15963);
        return chatItem;
    }

    public final List<Conversation> getChats(int i) {
        AppMethodBeat.i(15964);
        List<Conversation> chatItems = this.cache.getChatItems(i);
        AppMethodBeat.o(15964);
        return chatItems;
    }

    public final <T extends BigoMessage> List<T> getMessagesByCreator(IMChatKey iMChatKey, BigoMessage.MessageTransform<T> messageTransform) {
        AppMethodBeat.i(15965);
        List chatMessages = this.cache.getChatMessages(iMChatKey, messageTransform);
        AppMethodBeat.o(15965);
        return chatMessages;
    }
}
