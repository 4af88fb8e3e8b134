/*
 * Static entry point to the message SDK that wraps the chat cache manager. Most calls first assert
 * that they run in the main process. They then treat the SDK as ready only when the ChatManager
 * singleton exists. When ready, a call either forwards to ChatManager or queues a task on the IM
 * thread; otherwise it logs and returns false, an empty list, a placeholder or null. init stores
 * the context that ContextFacade later serves, and createMessage and sendMessageDirectly use its
 * creator, policy and service. Every method opens an AppMethodBeat trace with its own id and
 * closes that same id on each return path.
 */
package sg.bigo.sdk.message;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.cache.ChatCache;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.cache.ClearChatsTask;
import sg.bigo.sdk.message.cache.DeleteChatsTask;
import sg.bigo.sdk.message.cache.SaveMessageTask;
import sg.bigo.sdk.message.config.ContextFacade;
import sg.bigo.sdk.message.config.MessageContextHelper;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.Conversation;
import sg.bigo.sdk.message.database2.ThreadGuard;
import sg.bigo.sdk.message.stats.IpcHelper;
import sg.bigo.sdk.message.service.ServiceMessageManager;

public class BigoMessageSdk {

    /**
     * Reports only whether ContextFacade already holds a context. It asserts neither the process
     * nor readiness, so it can be called before init.
     */
    public static boolean isContextSet() {
        AppMethodBeat.i(15817);
        boolean isSet = ContextFacade.hasContext();
        new StringBuilder("BigoMessageSDK#hasSetBigoMessageContext, set=").append(isSet);
        AppMethodBeat.o(15817);
        return isSet;
    }

    /**
     * Asserts the main process and then hands the base to MessageContextHelper with a false flag.
     * This does not make isSdkReady true by itself, because readiness depends only on ChatManager
     * having been initialised.
     */
    public static void init(MessageSdkBase base) {
        AppMethodBeat.i(15818);
        ThreadGuard.assertMainProcess();
        TraceLog.i("imsdk-message", "BigoMessageSDK#init.");
        MessageContextHelper.setContext(base, false);
        AppMethodBeat.o(15818);
    }

    /**
     * Readiness is simply a non-null ChatManager singleton. Nearly every other method checks this
     * before it touches ChatManager.
     */
    public static boolean isSdkReady() {
        AppMethodBeat.i(15819);
        boolean ready = ChatManager.getInstance() != null;
        AppMethodBeat.o(15819);
        return ready;
    }

    /**
     * Fills a new message with the given chat and content. It takes uid from getCurrentUid and the
     * send sequence and time from IpcHelper, and sets status to 1. It does not require readiness,
     * since getCurrentUid falls back to IpcHelper when the SDK is not ready.
     */
    public static BigoMessage createMessage(long chatId, byte chatType, byte messageType, String content, byte pushTag) {
        AppMethodBeat.i(15820);
        ThreadGuard.assertMainProcess();
        BigoMessage message = new BigoMessage(messageType);
        message.chatId = chatId;
        message.chatType = chatType;
        message.content = content;
        message.uid = getCurrentUid();
        ThreadGuard.assertMainProcess();
        message.sendSeq = IpcHelper.nextSendSeq();
        ThreadGuard.assertMainProcess();
        message.time = IpcHelper.getMessageSendTime();
        message.status = (byte) 1;
        message.setPushTag(pushTag);
        // The configured creator may return a different instance, so callers must keep the
        // returned message rather than the one built above.
        message = ContextFacade.getCreator().transform(message);
        AppMethodBeat.o(15820);
        return message;
    }

    /**
     * Before ChatManager exists the uid comes from IpcHelper; afterwards it is read from the chat
     * cache, so the two sources can answer at different stages of startup.
     */
    public static long getCurrentUid() {
        AppMethodBeat.i(15821);
        ThreadGuard.assertMainProcess();
        if (!isSdkReady()) {
            long uid = IpcHelper.getUid();
            AppMethodBeat.o(15821);
            return uid;
        }
        long currentUid = ChatManager.getInstance().cache.getCurrentUid();
        AppMethodBeat.o(15821);
        return currentUid;
    }

    /**
     * Uses the same clock that createMessage stamps into message.time, so compare against this
     * value rather than device time.
     */
    public static long getServerTime() {
        AppMethodBeat.i(15822);
        ThreadGuard.assertMainProcess();
        long messageSendTime = IpcHelper.getMessageSendTime();
        AppMethodBeat.o(15822);
        return messageSendTime;
    }

    /**
     * Registers the listener with combineMode false.
     */
    public static boolean addListener(MessageListener listener) {
        AppMethodBeat.i(15823);
        ThreadGuard.assertMainProcess();
        boolean addListenerWithMode = addListenerWithMode(listener, false);
        AppMethodBeat.o(15823);
        return addListenerWithMode;
    }

    /**
     * Returns false when the SDK is not ready or the listener is null, logging each case.
     * Otherwise it registers the listener with the dispatcher in the requested mode and returns
     * true.
     */
    public static boolean addListenerWithMode(MessageListener listener, boolean combineMode) {
        AppMethodBeat.i(15824);
        ThreadGuard.assertMainProcess();
        if (!isSdkReady()) {
            TraceLog.e("imsdk-message", "BigoMessageSDK#addListener error, sdk not initialized.");
            AppMethodBeat.o(15824);
            return false;
        } else if (listener == null) {
            TraceLog.e("imsdk-message", "BigoMessageSDK#addListener error, listener is null.");
            AppMethodBeat.o(15824);
            return false;
        } else {
            MessageListenerDispatcher.getInstance().addListener(listener, combineMode);
            AppMethodBeat.o(15824);
            return true;
        }
    }

    /**
     * Uses the same two guards as addListenerWithMode, then removes the listener through the
     * dispatcher.
     */
    public static boolean removeListener(MessageListener listener) {
        AppMethodBeat.i(15825);
        ThreadGuard.assertMainProcess();
        if (!isSdkReady()) {
            TraceLog.e("imsdk-message", "BigoMessageSDK#removeListener error, sdk not initialized.");
            AppMethodBeat.o(15825);
            return false;
        } else if (listener == null) {
            TraceLog.e("imsdk-message", "BigoMessageSDK#removeListener error, listener is null.");
            AppMethodBeat.o(15825);
            return false;
        } else {
            MessageListenerDispatcher.getInstance().removeListener(listener);
            AppMethodBeat.o(15825);
            return true;
        }
    }

    /**
     * The true result means only that the SDK was ready and the request reached
     * ChatManager.removeChatMessages, not that any unread count changed.
     */
    public static boolean clearChatUnread(boolean newBoostUnread, List<IMChatKey> list) {
        AppMethodBeat.i(15826);
        ThreadGuard.assertMainProcess();
        if (isSdkReady()) {
            ChatManager.getInstance().removeChatMessages(newBoostUnread, list);
            AppMethodBeat.o(15826);
            return true;
        }
        TraceLog.e("imsdk-message", "BigoMessageSDK#clearChatUnread error, sdk not initialized.");
        AppMethodBeat.o(15826);
        return false;
    }

    /**
     * Same pattern: true only reports that the update was forwarded to ChatManager.
     */
    public static boolean updateMessageStatus(IMChatKey chatKey, long seq, byte status) {
        AppMethodBeat.i(15827);
        ThreadGuard.assertMainProcess();
        if (isSdkReady()) {
            ChatManager.getInstance().updateMessageStatus(chatKey, seq, status);
            AppMethodBeat.o(15827);
            return true;
        }
        TraceLog.e("imsdk-message", "BigoMessageSDK#updateMessageStatus error, sdk not initialized.");
        AppMethodBeat.o(15827);
        return false;
    }

    /**
     * Forwards the extra key and data to ChatManager.updateChatExtra under the same readiness
     * rule.
     */
    public static boolean updateChatExtraData(IMChatKey chatKey, String extraKey, String data) {
        AppMethodBeat.i(15828);
        ThreadGuard.assertMainProcess();
        if (isSdkReady()) {
            ChatManager.getInstance().updateChatExtra(chatKey, extraKey, data);
            AppMethodBeat.o(15828);
            return true;
        }
        TraceLog.e("imsdk-message", "BigoMessageSDK#updateChatExtraData error, sdk not initialized.");
        AppMethodBeat.o(15828);
        return false;
    }

    /**
     * The save runs later as a SaveMessageTask on the IM thread, so true means it was queued and
     * the message is not yet stored when this returns.
     */
    public static <T extends BigoMessage> boolean saveMessage(T message) {
        AppMethodBeat.i(15829);
        ThreadGuard.assertMainProcess();
        if (isSdkReady()) {
            ChatManager chatManager = ChatManager.getInstance();
            ThreadGuard.runOnImThread(new SaveMessageTask(chatManager, message));
            AppMethodBeat.o(15829);
            return true;
        }
        TraceLog.e("imsdk-message", "BigoMessageSDK#saveMessage error, sdk not initialized.");
        AppMethodBeat.o(15829);
        return false;
    }

    /**
     * Forwards to ChatManager.sendMessage together with the caller's dataType.
     */
    public static <T extends BigoMessage> boolean sendMessage(T message, byte dataType) {
        AppMethodBeat.i(15830);
        ThreadGuard.assertMainProcess();
        if (isSdkReady()) {
            ChatManager.getInstance().sendMessage(message, dataType);
            AppMethodBeat.o(15830);
            return true;
        }
        TraceLog.e("imsdk-message", "BigoMessageSDK#sendMessage error, sdk not initialized.");
        AppMethodBeat.o(15830);
        return false;
    }

    /**
     * A null key or a chat id of 0 returns false without logging. A valid key is wrapped in a
     * one-item list and cleared by a ClearChatsTask on the IM thread, so the clear finishes after
     * this returns.
     */
    public static boolean clearMessageByChat(IMChatKey chatKey) {
        AppMethodBeat.i(15831);
        ThreadGuard.assertMainProcess();
        if (!isSdkReady()) {
            TraceLog.e("imsdk-message", "BigoMessageSDK#clearMessageByChat error, sdk not initialized.");
            AppMethodBeat.o(15831);
            return false;
        } else if (chatKey == null || chatKey.getChatId() == 0) {
            AppMethodBeat.o(15831);
            return false;
        } else {
            List<IMChatKey> chatKeys = new ArrayList();
            chatKeys.add(chatKey);
            ThreadGuard.assertMainProcess();
            if (isSdkReady()) {
                ChatManager chatManager = ChatManager.getInstance();
                ThreadGuard.runOnImThread(new ClearChatsTask(chatManager, false, chatKeys));
            } else {
                TraceLog.e("imsdk-message", "BigoMessageSDK#clearMessageByChats error, sdk not initialized.");
            }
            AppMethodBeat.o(15831);
            return true;
        }
    }

    /**
     * Follows the same steps as clearMessageByChat but queues a DeleteChatsTask. A default
     * IMChatKey, whose id is 0, is rejected here.
     */
    public static boolean deleteChat(IMChatKey chatKey) {
        AppMethodBeat.i(15832);
        ThreadGuard.assertMainProcess();
        if (!isSdkReady()) {
            TraceLog.e("imsdk-message", "BigoMessageSDK#deleteChat error, sdk not initialized.");
            AppMethodBeat.o(15832);
            return false;
        } else if (chatKey == null || chatKey.getChatId() == 0) {
            AppMethodBeat.o(15832);
            return false;
        } else {
            List<IMChatKey> chatKeys = new ArrayList();
            chatKeys.add(chatKey);
            ThreadGuard.assertMainProcess();
            if (isSdkReady()) {
                ChatManager chatManager = ChatManager.getInstance();
                ThreadGuard.runOnImThread(new DeleteChatsTask(chatManager, false, chatKeys));
            } else {
                TraceLog.e("imsdk-message", "BigoMessageSDK#deleteChats error, sdk not initialized.");
            }
            AppMethodBeat.o(15832);
            return true;
        }
    }

    /**
     * Marks the key as the constant chat (flag true) and passes syncFlag through to ChatManager.
     */
    public static boolean enterChat(IMChatKey chatKey, byte syncFlag) {
        AppMethodBeat.i(15833);
        ThreadGuard.assertMainProcess();
        if (isSdkReady()) {
            ChatManager.getInstance().setConstantChat(chatKey, true, syncFlag);
            AppMethodBeat.o(15833);
            return true;
        }
        TraceLog.e("imsdk-message", "BigoMessageSDK#enterChat error, sdk not initialized.");
        AppMethodBeat.o(15833);
        return false;
    }

    /**
     * With exact false it passes a fresh IMChatKey (id 0, type 0) instead of the caller's key.
     * Both branches clear the constant chat with sync flag 0.
     */
    public static boolean leaveChat(IMChatKey chatKey, boolean exact) {
        AppMethodBeat.i(15834);
        ThreadGuard.assertMainProcess();
        if (isSdkReady()) {
            if (exact) {
                ChatManager.getInstance().setConstantChat(chatKey, false, (byte) 0);
            } else {
                ChatManager.getInstance().setConstantChat(new IMChatKey(), false, (byte) 0);
            }
            AppMethodBeat.o(15834);
            return true;
        }
        TraceLog.e("imsdk-message", "BigoMessageSDK#leaveChat error, sdk not initialized.");
        AppMethodBeat.o(15834);
        return false;
    }

    /**
     * When not ready it returns Conversation.EMPTY instead of null, so callers can read the result
     * without a null check.
     */
    public static Conversation getCurrentChat() {
        AppMethodBeat.i(15835);
        ThreadGuard.assertMainProcess();
        if (isSdkReady()) {
            Conversation currentChat = ChatManager.getInstance().chatState.getSession();
            AppMethodBeat.o(15835);
            return currentChat;
        }
        TraceLog.e("imsdk-message", "BigoMessageSDK#getCurrentChat error, sdk not initialized.");
        Conversation conversation = Conversation.EMPTY;
        AppMethodBeat.o(15835);
        return conversation;
    }

    /**
     * The answer is ChatManager.isConstantChat for the key; it is false whenever the SDK is not
     * ready.
     */
    public static boolean isLoadingHistory(IMChatKey chatKey) {
        AppMethodBeat.i(15836);
        ThreadGuard.assertMainProcess();
        if (isSdkReady()) {
            boolean isConstantChat = ChatManager.getInstance().isConstantChat(chatKey);
            AppMethodBeat.o(15836);
            return isConstantChat;
        }
        TraceLog.e("imsdk-message", "BigoMessageSDK#isLoadingHistoryMessages error, sdk not initialized.");
        AppMethodBeat.o(15836);
        return false;
    }

    /**
     * Besides the main-process assertion, this also asserts the IM thread before it reads
     * chatItems directly. The value -1 is passed through unchanged, as getAllChatItems also does.
     */
    public static int getUnreadCount() {
        AppMethodBeat.i(15837);
        ThreadGuard.assertMainProcess();
        int unread = 0;
        if (isSdkReady()) {
            ChatCache chatCache = ChatManager.getInstance().cache;
            ThreadGuard.assertImThread();
            unread = chatCache.chatItems.getUnread(-1);
            AppMethodBeat.o(15837);
            return unread;
        }
        TraceLog.e("imsdk-message", "BigoMessageSDK#getUnread error, sdk not initialized.");
        AppMethodBeat.o(15837);
        return 0;
    }

    /**
     * Shorthand for getChatItems with -1.
     */
    public static List<Conversation> getAllChatItems() {
        AppMethodBeat.i(15838);
        List<Conversation> chatItems = getChatItems(-1);
        AppMethodBeat.o(15838);
        return chatItems;
    }

    /**
     * When not ready it returns a new empty list, so callers can iterate the result safely.
     */
    public static List<Conversation> getChatItems(int boost) {
        AppMethodBeat.i(15839);
        ThreadGuard.assertMainProcess();
        if (isSdkReady()) {
            List chats = ChatManager.getInstance().getChats(boost);
            AppMethodBeat.o(15839);
            return chats;
        }
        TraceLog.e("imsdk-message", "BigoMessageSDK#getAllChatItems error, sdk not initialized.");
        List<Conversation> emptyList = new ArrayList();
        AppMethodBeat.o(15839);
        return emptyList;
    }

    /**
     * Unlike the list getters, this returns null when the SDK is not ready.
     */
    public static Conversation getChatItem(IMChatKey chatKey) {
        AppMethodBeat.i(15840);
        ThreadGuard.assertMainProcess();
        if (isSdkReady()) {
            Conversation chat = ChatManager.getInstance().getChat(chatKey);
            AppMethodBeat.o(15840);
            return chat;
        }
        TraceLog.e("imsdk-message", "BigoMessageSDK#getChatItem error, sdk not initialized.");
        AppMethodBeat.o(15840);
        return null;
    }

    /**
     * Uses BigoMessage.DEFAULT_CREATOR as the transform.
     */
    public static List<BigoMessage> getChatMessages(IMChatKey chatKey) {
        AppMethodBeat.i(15841);
        List<BigoMessage> chatMessagesWith = getChatMessagesWith(chatKey, BigoMessage.DEFAULT_CREATOR);
        AppMethodBeat.o(15841);
        return chatMessagesWith;
    }

    /**
     * Each stored message is turned into T by the given transform inside ChatManager. When not
     * ready the result is an empty list.
     */
    public static <T extends BigoMessage> List<T> getChatMessagesWith(IMChatKey chatKey, BigoMessage.MessageTransform<T> transform) {
        AppMethodBeat.i(15842);
        ThreadGuard.assertMainProcess();
        if (isSdkReady()) {
            List messagesByCreator = ChatManager.getInstance().getMessagesByCreator(chatKey, transform);
            AppMethodBeat.o(15842);
            return messagesByCreator;
        }
        TraceLog.e("imsdk-message", "BigoMessageSDK#getChatMessages error, sdk not initialized.");
        List<T> emptyList = new ArrayList();
        AppMethodBeat.o(15842);
        return emptyList;
    }

    /**
     * Sends without going through ChatManager. The context's policy must first accept the message;
     * the DEFAULT policy's process returns false, so it refuses here. Next the context must
     * provide a non-null service. The send uses data type 0, a SendListenerStub around the
     * caller's listener and a true flag. Any exception is logged and returns false.
     */
    public static <T extends BigoMessage> boolean sendMessageDirectly(T message, SendProgressListener listener) {
        AppMethodBeat.i(15843);
        ThreadGuard.assertMainProcess();
        if (isSdkReady()) {
            if (!ContextFacade.getPolicy().process(message)) {
                TraceLog.e("imsdk-message", "BigoMessageSDK#sendMessageDirectly error, message shouldn't send directly without save to IM DB.");
                AppMethodBeat.o(15843);
                return false;
            }
            ServiceMessageManager service = ContextFacade.getService();
            if (service != null) {
                try {
                    service.sendMessageWithListener(message, (byte) 0, new SendListenerStub(listener), true);
                } catch (Exception e) {
                    TraceLog.e("imsdk-message", "BigoMessageSDK#sendMessageDirectly error.", e);
                    AppMethodBeat.o(15843);
                    return false;
                }
                AppMethodBeat.o(15843);
                return true;
            }
            TraceLog.e("imsdk-message", "BigoMessageSDK#sendMessageDirectly error, service is null.");
            AppMethodBeat.o(15843);
            return false;
        }
        TraceLog.e("imsdk-message", "BigoMessageSDK#sendMessageDirectly error, sdk not initialized.");
        AppMethodBeat.o(15843);
        return false;
    }
}
