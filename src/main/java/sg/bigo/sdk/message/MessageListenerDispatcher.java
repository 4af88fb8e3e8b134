/*
 * Fans out message and chat events from one shared instance to a list of registered
 * MessageListener objects. addListener and removeListener change the list. Each event method
 * captures its arguments in a runnable handed to ThreadUtils2.post, so list changes and deliveries
 * are all done inside those runnables. A delivery walks the list in order, calls the matching
 * method on each listener that is still alive, and then prunes references whose listener has been
 * garbage-collected. The list is a plain LinkedList with no locking, so the code needs these
 * runnables never to run concurrently with one another.
 */
package sg.bigo.sdk.message;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import sg.bigo.common.ThreadUtils2;
import sg.bigo.sdk.message.datatype.BigoMessage;

public final class MessageListenerDispatcher implements MessageListener {
    /**
     * This is the only instance. It is created eagerly in the static initializer, and because the
     * constructor is private, getInstance always returns this object.
     */
    private static final MessageListenerDispatcher INSTANCE;
    // Listeners are held weakly; cleared references are pruned on each dispatch.
    private LinkedList<WeakReference<MessageListener>> listeners;

    static {
        AppMethodBeat.i(15896);
        INSTANCE = new MessageListenerDispatcher();
        AppMethodBeat.o(15896);
    }

    /**
     * The list starts empty, so no listener receives events until an addListener runnable has run.
     */
    private MessageListenerDispatcher() {
        AppMethodBeat.i(15874);
        listeners = new LinkedList<>();
        AppMethodBeat.o(15874);
    }

    public static MessageListenerDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a listener once, matched by identity; a null listener is ignored and nothing is
     * posted. atFront decides whether the listener is delivered to before or after the existing
     * ones, but only on its first registration. If the same object is already present, it keeps
     * its position. Example: with [A, B], addListener(C, true) gives [C, A, B], while
     * addListener(A, false) leaves [A, B].
     */
    final void addListener(final MessageListener messageListener, final boolean atFront) {
        AppMethodBeat.i(15875);
        if (messageListener == null) {
            AppMethodBeat.o(15875);
            return;
        }
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15853);
                // Cleared references are gathered here and removed after the scan, because
                // changing the LinkedList directly while iterating it would throw
                // ConcurrentModificationException.
                ArrayList staleRefs = new ArrayList();
                Iterator it = MessageListenerDispatcher.this.listeners.iterator();
                // Set when the same object, compared with == and not equals, is already
                // registered. The scan still runs to the end so that every cleared reference is
                // gathered.
                boolean found = false;
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    WeakReference weakReference = (WeakReference) it.next();
                    if (weakReference.get() == null) {
                        staleRefs.add(weakReference);
                    } else if (weakReference.get() == messageListener) {
                        found = true;
                    }
                }
                // Insertion comes before pruning. removeAll then drops only the gathered reference
                // objects, because WeakReference does not override equals and so matches by
                // identity, which leaves the new entry in place.
                if (!found) {
                    if (atFront) {
                        MessageListenerDispatcher.this.listeners.addFirst(new WeakReference(messageListener));
                    } else {
                        MessageListenerDispatcher.this.listeners.add(new WeakReference(messageListener));
                    }
                }
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15853);
            }
        });
        AppMethodBeat.o(15875);
    }

    /**
     * In one posted pass, drops every entry that holds this exact object, compared with ==,
     * together with any cleared references; a null argument returns without posting. Removing a
     * listener that was never added only prunes dead entries.
     */
    final void removeListener(final MessageListener messageListener) {
        AppMethodBeat.i(15876);
        if (messageListener == null) {
            AppMethodBeat.o(15876);
            return;
        }
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15862);
                ArrayList staleRefs = new ArrayList();
                for (WeakReference weakReference : MessageListenerDispatcher.this.listeners) {
                    if (weakReference.get() == null || weakReference.get() == messageListener) {
                        staleRefs.add(weakReference);
                    }
                }
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15862);
            }
        });
        AppMethodBeat.o(15876);
    }

    /**
     * Every event method below follows this pattern. The runnable walks the list in order, calls
     * the same method on each live listener, and gathers cleared references for removal after the
     * loop. If a listener throws, the loop stops there: later listeners miss this event, and the
     * gathered references stay until a later pass.
     */
    @Override
    public final void onSync() {
        AppMethodBeat.i(15877);
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15868);
                ArrayList staleRefs = new ArrayList();
                for (WeakReference weakReference : MessageListenerDispatcher.this.listeners) {
                    // get() is read once into a local, so the null check and the call use the same
                    // referent, and this strong local keeps it from being collected mid-call.
                    MessageListener listener = (MessageListener) weakReference.get();
                    if (listener == null) {
                        staleRefs.add(weakReference);
                    } else {
                        listener.onSync();
                    }
                }
                // Pruning after the for-each loop, instead of inside it, avoids modifying the
                // LinkedList while it is being iterated.
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15868);
            }
        });
        AppMethodBeat.o(15877);
    }

    /**
     * Forwards the flag and the key list unchanged. The same list object goes to every listener,
     * so a listener that modifies it changes what later listeners see.
     */
    @Override
    public final void onChatsCleared(final boolean flag, final List<IMChatKey> list) {
        AppMethodBeat.i(15878);
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15869);
                ArrayList staleRefs = new ArrayList();
                for (WeakReference weakReference : MessageListenerDispatcher.this.listeners) {
                    MessageListener listener = (MessageListener) weakReference.get();
                    if (listener == null) {
                        staleRefs.add(weakReference);
                    } else {
                        listener.onChatsCleared(flag, list);
                    }
                }
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15869);
            }
        });
        AppMethodBeat.o(15878);
    }

    /**
     * Passes one chat key and its unread count straight through. The count is neither checked nor
     * adjusted, so zero or negative values reach listeners as given.
     */
    @Override
    public final void onChatUnreadChanged(final IMChatKey chatKey, final int unreadCount) {
        AppMethodBeat.i(15879);
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15870);
                ArrayList staleRefs = new ArrayList();
                for (WeakReference weakReference : MessageListenerDispatcher.this.listeners) {
                    MessageListener listener = (MessageListener) weakReference.get();
                    if (listener == null) {
                        staleRefs.add(weakReference);
                    } else {
                        listener.onChatUnreadChanged(chatKey, unreadCount);
                    }
                }
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15870);
            }
        });
        AppMethodBeat.o(15879);
    }

    /**
     * Carries both the previous and the new extra string. Neither is compared or null-checked, so
     * the event is delivered even when the two are equal.
     */
    @Override
    public final void onChatExtraChanged(final IMChatKey chatKey, final String oldExtra, final String newExtra) {
        AppMethodBeat.i(15880);
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15871);
                ArrayList staleRefs = new ArrayList();
                for (WeakReference weakReference : MessageListenerDispatcher.this.listeners) {
                    MessageListener listener = (MessageListener) weakReference.get();
                    if (listener == null) {
                        staleRefs.add(weakReference);
                    } else {
                        listener.onChatExtraChanged(chatKey, oldExtra, newExtra);
                    }
                }
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15871);
            }
        });
        AppMethodBeat.o(15880);
    }

    /**
     * The map is captured by reference when this method is called, so any change the caller makes
     * to it before the runnable runs is what listeners see.
     */
    @Override
    public final void onHistoryLoaded(final Map<IMChatKey, List<BigoMessage>> map) {
        AppMethodBeat.i(15881);
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15872);
                ArrayList staleRefs = new ArrayList();
                for (WeakReference weakReference : MessageListenerDispatcher.this.listeners) {
                    MessageListener listener = (MessageListener) weakReference.get();
                    if (listener == null) {
                        staleRefs.add(weakReference);
                    } else {
                        listener.onHistoryLoaded(map);
                    }
                }
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15872);
            }
        });
        AppMethodBeat.o(15881);
    }

    /**
     * Same pattern, with a map holding one message per chat key. No argument checks are made, so
     * an empty or null map is forwarded as is.
     */
    @Override
    public final void onLastMessagesChanged(final Map<IMChatKey, BigoMessage> map) {
        AppMethodBeat.i(15882);
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15873);
                ArrayList staleRefs = new ArrayList();
                for (WeakReference weakReference : MessageListenerDispatcher.this.listeners) {
                    MessageListener listener = (MessageListener) weakReference.get();
                    if (listener == null) {
                        staleRefs.add(weakReference);
                    } else {
                        listener.onLastMessagesChanged(map);
                    }
                }
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15873);
            }
        });
        AppMethodBeat.o(15882);
    }

    /**
     * Forwards the expired messages list unchanged. One call becomes one runnable, however many
     * messages the list holds.
     */
    @Override
    public final void onMessagesExpired(final List<BigoMessage> list) {
        AppMethodBeat.i(15883);
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15854);
                ArrayList staleRefs = new ArrayList();
                for (WeakReference weakReference : MessageListenerDispatcher.this.listeners) {
                    MessageListener listener = (MessageListener) weakReference.get();
                    if (listener == null) {
                        staleRefs.add(weakReference);
                    } else {
                        listener.onMessagesExpired(list);
                    }
                }
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15854);
            }
        });
        AppMethodBeat.o(15883);
    }

    /**
     * No filtering is done, so listeners receive exactly the entries the caller passed, in the
     * same list object.
     */
    @Override
    public final void onMessagesRecalled(final List<BigoMessage> list) {
        AppMethodBeat.i(15884);
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15855);
                ArrayList staleRefs = new ArrayList();
                for (WeakReference weakReference : MessageListenerDispatcher.this.listeners) {
                    MessageListener listener = (MessageListener) weakReference.get();
                    if (listener == null) {
                        staleRefs.add(weakReference);
                    } else {
                        listener.onMessagesRecalled(list);
                    }
                }
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15855);
            }
        });
        AppMethodBeat.o(15884);
    }

    /**
     * Listeners are called in list order, so one added with atFront true sees received messages
     * before those appended at the end.
     */
    @Override
    public final void onMessagesReceived(final List<BigoMessage> list) {
        AppMethodBeat.i(15885);
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15856);
                ArrayList staleRefs = new ArrayList();
                for (WeakReference weakReference : MessageListenerDispatcher.this.listeners) {
                    MessageListener listener = (MessageListener) weakReference.get();
                    if (listener == null) {
                        staleRefs.add(weakReference);
                    } else {
                        listener.onMessagesReceived(list);
                    }
                }
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15856);
            }
        });
        AppMethodBeat.o(15885);
    }

    /**
     * Read-state changes follow the same posted pattern. An empty list still produces a delivery
     * to every live listener.
     */
    @Override
    public final void onMessagesRead(final List<BigoMessage> list) {
        AppMethodBeat.i(15886);
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15857);
                ArrayList staleRefs = new ArrayList();
                for (WeakReference weakReference : MessageListenerDispatcher.this.listeners) {
                    MessageListener listener = (MessageListener) weakReference.get();
                    if (listener == null) {
                        staleRefs.add(weakReference);
                    } else {
                        listener.onMessagesRead(list);
                    }
                }
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15857);
            }
        });
        AppMethodBeat.o(15886);
    }

    /**
     * Reports send results for a batch. Per-message progress instead goes through SendListenerStub
     * to a SendProgressListener and never passes through this dispatcher.
     */
    @Override
    public final void onMessagesSent(final List<BigoMessage> list) {
        AppMethodBeat.i(15887);
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15858);
                ArrayList staleRefs = new ArrayList();
                for (WeakReference weakReference : MessageListenerDispatcher.this.listeners) {
                    MessageListener listener = (MessageListener) weakReference.get();
                    if (listener == null) {
                        staleRefs.add(weakReference);
                    } else {
                        listener.onMessagesSent(list);
                    }
                }
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15858);
            }
        });
        AppMethodBeat.o(15887);
    }

    /**
     * Failed sends are broadcast like the other list events. Nothing here retries or alters the
     * messages.
     */
    @Override
    public final void onMessagesFailed(final List<BigoMessage> list) {
        AppMethodBeat.i(15888);
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15859);
                ArrayList staleRefs = new ArrayList();
                for (WeakReference weakReference : MessageListenerDispatcher.this.listeners) {
                    MessageListener listener = (MessageListener) weakReference.get();
                    if (listener == null) {
                        staleRefs.add(weakReference);
                    } else {
                        listener.onMessagesFailed(list);
                    }
                }
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15859);
            }
        });
        AppMethodBeat.o(15888);
    }

    /**
     * Pairs one chat key with the changed messages. The key is not checked against the list's
     * contents.
     */
    @Override
    public final void onChatMessagesChanged(final IMChatKey chatKey, final List<BigoMessage> list) {
        AppMethodBeat.i(15889);
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15860);
                ArrayList staleRefs = new ArrayList();
                for (WeakReference weakReference : MessageListenerDispatcher.this.listeners) {
                    MessageListener listener = (MessageListener) weakReference.get();
                    if (listener == null) {
                        staleRefs.add(weakReference);
                    } else {
                        listener.onChatMessagesChanged(chatKey, list);
                    }
                }
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15860);
            }
        });
        AppMethodBeat.o(15889);
    }

    /**
     * Per-chat counterpart of onHistoryLoaded, passing a single key and its list instead of a map.
     */
    @Override
    public final void onChatHistoryLoaded(final IMChatKey chatKey, final List<BigoMessage> list) {
        AppMethodBeat.i(15890);
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15861);
                ArrayList staleRefs = new ArrayList();
                for (WeakReference weakReference : MessageListenerDispatcher.this.listeners) {
                    MessageListener listener = (MessageListener) weakReference.get();
                    if (listener == null) {
                        staleRefs.add(weakReference);
                    } else {
                        listener.onChatHistoryLoaded(chatKey, list);
                    }
                }
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15861);
            }
        });
        AppMethodBeat.o(15890);
    }

    /**
     * Deleting chats does not unregister any listener. Only removeListener and garbage collection
     * shrink the list.
     */
    @Override
    public final void onChatsDeleted(final List<IMChatKey> list) {
        AppMethodBeat.i(15891);
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15863);
                ArrayList staleRefs = new ArrayList();
                for (WeakReference weakReference : MessageListenerDispatcher.this.listeners) {
                    MessageListener listener = (MessageListener) weakReference.get();
                    if (listener == null) {
                        staleRefs.add(weakReference);
                    } else {
                        listener.onChatsDeleted(list);
                    }
                }
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15863);
            }
        });
        AppMethodBeat.o(15891);
    }

    /**
     * Takes no arguments, and nothing is stored for replay. A listener whose addListener runnable
     * runs after this delivery never receives this event.
     */
    @Override
    public final void onReady() {
        AppMethodBeat.i(15892);
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15864);
                ArrayList staleRefs = new ArrayList();
                for (WeakReference weakReference : MessageListenerDispatcher.this.listeners) {
                    MessageListener listener = (MessageListener) weakReference.get();
                    if (listener == null) {
                        staleRefs.add(weakReference);
                    } else {
                        listener.onReady();
                    }
                }
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15864);
            }
        });
        AppMethodBeat.o(15892);
    }

    /**
     * Same shape as onChatsCleared: a flag and a key list passed through unchanged and shared by
     * every listener.
     */
    @Override
    public final void onChatsUnreadChanged(final boolean flag, final List<IMChatKey> list) {
        AppMethodBeat.i(15893);
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15865);
                ArrayList staleRefs = new ArrayList();
                for (WeakReference weakReference : MessageListenerDispatcher.this.listeners) {
                    MessageListener listener = (MessageListener) weakReference.get();
                    if (listener == null) {
                        staleRefs.add(weakReference);
                    } else {
                        listener.onChatsUnreadChanged(flag, list);
                    }
                }
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15865);
            }
        });
        AppMethodBeat.o(15893);
    }

    /**
     * A single-message event. The same BigoMessage object is handed to each live listener in turn.
     */
    @Override
    public final void onMessageUpdated(final BigoMessage bigoMessage) {
        AppMethodBeat.i(15894);
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15866);
                ArrayList staleRefs = new ArrayList();
                for (WeakReference weakReference : MessageListenerDispatcher.this.listeners) {
                    MessageListener listener = (MessageListener) weakReference.get();
                    if (listener == null) {
                        staleRefs.add(weakReference);
                    } else {
                        listener.onMessageUpdated(bigoMessage);
                    }
                }
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15866);
            }
        });
        AppMethodBeat.o(15894);
    }

    /**
     * Like every event method, it posts and returns void, so the caller gets no sign of whether
     * any listener was reached.
     */
    @Override
    public final void onMessageDeleted(final BigoMessage bigoMessage) {
        AppMethodBeat.i(15895);
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15867);
                ArrayList staleRefs = new ArrayList();
                for (WeakReference weakReference : MessageListenerDispatcher.this.listeners) {
                    MessageListener listener = (MessageListener) weakReference.get();
                    if (listener == null) {
                        staleRefs.add(weakReference);
                    } else {
                        listener.onMessageDeleted(bigoMessage);
                    }
                }
                if (!staleRefs.isEmpty()) {
                    MessageListenerDispatcher.this.listeners.removeAll(staleRefs);
                }
                AppMethodBeat.o(15867);
            }
        });
        AppMethodBeat.o(15895);
    }
}
