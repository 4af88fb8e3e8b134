/*
 * Shows a list of messages in a RecyclerView, handing each row's layout and binding to a binder
 * chosen by message type. Binders are registered up front. getItemViewType filters each message's
 * type and asks the registry for that binder's index, and creation and binding look the binder up
 * by that index. When no binder matches, they fall back to the binder of the default type given to
 * the constructor. submitMessages inserts the externally held extra message by time, diffs the
 * result against the current rows, then replaces the rows and their status snapshot.
 */
package sg.bigo.cupid.featureim.timeline.view.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.common.CollectionUtils;
import sg.bigo.common.Preconditions2;
import sg.bigo.cupid.featureim.timeline.view.chat.MessageTypes;
import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * A RecyclerView.Adapter implementation that can contain various types of views.
 *
 * <p>This class maps message types to registered {@link ItemViewBinder}s and displays a list of
 * {@link sg.bigo.sdk.message.datatype.BigoMessage}s on RecyclerView.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type (binder index) of the fallback binder. It is assigned only in getItemViewType, so
     * it stays 0 until that method has run once.
     */
    private int defaultType;
    /**
     * Message type given to the constructor whose binder serves as the fallback; getItemViewType
     * resolves it into defaultType.
     */
    private int viewType;

    /**
     * Rows currently shown. applyMessages refills this same list in place, so any holder of this
     * reference sees the new contents.
     */
    public List<BigoMessage> messages;

    private BinderRegistry binderRegistry;
    /**
     * Status of each shown message keyed by id, captured in applyMessages, so the diff can tell
     * when a message object's status has changed in place.
     */
    private Map<Long, Integer> messageStatuses;
    /**
     * Merged into each submitted list by time in mergeExtraMessage; it appears in messages only
     * after a submit.
     */
    public BigoMessage extraMessage;//外部管理的特殊消息

    public MultiTypeAdapter(int defaultType) {
        AppMethodBeat.i(40858);
        this.messages = new ArrayList<>();
        this.binderRegistry = new DefaultBinderRegistry();
        this.viewType = defaultType;
        messageStatuses = new HashMap<>();
        AppMethodBeat.o(40858);
    }

    /**
     * Register a type-{@link ItemViewBinder} pair.
     */
    public final void register(int type, ItemViewBinder<?> binder) {
        AppMethodBeat.i(40859);
        Preconditions2.requireNonNull(binder);
        binderRegistry.register(type, binder);
        // Attaching the adapter after the registry has accepted the binder lets the binder's
        // getAdapter succeed from then on.
        binder.adapter = this;
        AppMethodBeat.o(40859);
    }

    protected final BigoMessage getMessage(int position) {
        AppMethodBeat.i(40860);
        // An out-of-range position gives null rather than an exception.
        if (position < 0 || position >= this.messages.size()) {
            AppMethodBeat.o(40860);
            return null;
        }
        BigoMessage bigoMessage = this.messages.get(position);
        AppMethodBeat.o(40860);
        return bigoMessage;
    }

    public final void submitMessages(List<BigoMessage> messages) {
        AppMethodBeat.i(40861);
        // The extra message is merged before diffing, so it takes part in the diff like any other
        // row.
        List<BigoMessage> tempList = mergeExtraMessage(messages);
        // The diff reads this.messages, the same list that applyMessages clears and refills, so
        // the diff must be computed and dispatched before the rows are replaced.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new MessageDiffCallback(this.messages, tempList, messageStatuses));
        result.dispatchUpdatesTo(this);
        applyMessages(tempList);
        AppMethodBeat.o(40861);
    }

    public List<BigoMessage> mergeExtraMessage(List<BigoMessage> messages2) {
        AppMethodBeat.i(40862);
        // Works on a copy, so the caller's list is left unchanged.
        List<BigoMessage> tempList = new ArrayList<>(messages2);
        if (extraMessage != null) {
            int index = -1;
            // Inserts before the first message with a strictly later time. Example: times 10, 20,
            // 30 and an extra time of 20 give index 2, producing 10, 20, extra, 30. With no later
            // time, including an empty list, the extra message is appended.
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).time > extraMessage.time) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                tempList.add(extraMessage);
            } else {
                tempList.add(index, extraMessage);
            }
        }
        AppMethodBeat.o(40862);
        return tempList;
    }

    public void applyMessages(List<BigoMessage> messages2) {
        AppMethodBeat.i(40863);
        this.messages.clear();
        this.messageStatuses.clear();
        // A null or empty list leaves the adapter with no rows. With duplicate ids, the last
        // message's status wins.
        if (!CollectionUtils.isEmpty(messages2)) {
            for (int i = 0; i < messages2.size(); i++) {
                BigoMessage message = messages2.get(i);
                this.messages.add(message);
                // Status is stored as an int so areContentsTheSame can compare it with the status
                // of the new message.
                this.messageStatuses.put(message.id, (int) message.status);
            }
        }
        AppMethodBeat.o(40863);
    }

    @Override
    public final int getItemViewType(int position) {
        AppMethodBeat.i(40864);
        BigoMessage message = messages.get(position);
        int msgType = MessageTypes.filterMsgType(message);
        // Resolves the constructor's fallback type to a binder index on every call; the result is
        // -1 if that type was never registered.
        defaultType = binderRegistry.findPosition(viewType, null);
        // Gives -1 for an unregistered message type, and creation and binding then use the
        // defaultType binder. Example: with the fallback registered first (index 0) and text
        // second (index 1), a text message gives 1, and an unknown type gives -1 and uses binder
        // 0.
        int viewType = binderRegistry.findPosition(msgType, message);
        AppMethodBeat.o(40864);
        return viewType;
    }

    /**
     * Returns a new {@link RecyclerView.ViewHolder} instance, based on viewType.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppMethodBeat.i(40865);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // getBinder returns null for -1 or any index outside the list, which triggers the fallback
        // below.
        ItemViewBinder<?> opdater = binderRegistry.getBinder(viewType);
        if (opdater == null) {
            opdater = binderRegistry.getBinder(defaultType);
            if (opdater == null) {
                IllegalStateException e = new IllegalStateException("MultiTypeAdapter onCreateViewHolder type not registered.");
                AppMethodBeat.o(40865);
                throw e;
            }
            RecyclerView.ViewHolder view = opdater.onCreateViewHolder(inflater, parent);
            AppMethodBeat.o(40865);
            return view;
        }
        RecyclerView.ViewHolder view2 = opdater.onCreateViewHolder(inflater, parent);
        AppMethodBeat.o(40865);
        return view2;
    }

    /**
     * Binds the message at the given position to the given holder.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppMethodBeat.i(40866);
        // The type is recomputed from the message rather than read from the holder, so the binder
        // is resolved again on every bind.
        int type = getItemViewType(position);
        BigoMessage message = messages.get(position);
        // The raw cast hands the holder to the binder as its own type. The holder is expected to
        // come from that same binder's onCreateViewHolder for this view type.
        ItemViewBinder<RecyclerView.ViewHolder> binder = (ItemViewBinder) binderRegistry.getBinder(type);
        if (binder == null) {
            binder = (ItemViewBinder) binderRegistry.getBinder(defaultType);
            if (binder == null) {
                IllegalStateException e = new IllegalStateException("MultiTypeAdapter onBindViewHolder type "
                        + MessageTypes.filterMsgType(message) + " not registered.");
                AppMethodBeat.o(40866);
                throw e;
            } else {
                binder.onBindViewHolder(holder, message);
                AppMethodBeat.o(40866);
                return;
            }
        } else {
            binder.onBindViewHolder(holder, message);
            AppMethodBeat.o(40866);
            return;
        }
    }

    /**
     * Returns the counts of items that this multiTypeAdapter manages.
     */
    @Override
    public final int getItemCount() {
        AppMethodBeat.i(40867);
        int size = this.messages.size();
        AppMethodBeat.o(40867);
        return size;
    }

    /**
     * Matches rows by message id. A row's contents count as unchanged only when it is the very
     * same object and its status equals the status recorded at the last applyMessages.
     */
    final class MessageDiffCallback extends DiffUtil.Callback {
        private List<BigoMessage> oldList;
        private List<BigoMessage> newList;
        private Map<Long, Integer> oldStatuses;

        public MessageDiffCallback(List<BigoMessage> oldList, List<BigoMessage> newList, Map<Long, Integer> oldStatuses) {
            this.oldList = oldList;
            this.newList = newList;
            this.oldStatuses = oldStatuses;
        }

        @Override
        public final int getOldListSize() {
            AppMethodBeat.i(40854);
            int size = this.oldList.size();
            AppMethodBeat.o(40854);
            return size;
        }

        @Override
        public final int getNewListSize() {
            AppMethodBeat.i(40855);
            int size = this.newList.size();
            AppMethodBeat.o(40855);
            return size;
        }

        @Override
        public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            AppMethodBeat.i(40856);
            BigoMessage oldMessage = this.oldList.get(oldItemPosition);
            BigoMessage newMessage = this.newList.get(newItemPosition);
            if (oldMessage.id == newMessage.id) {
                AppMethodBeat.o(40856);
                return true;
            }
            AppMethodBeat.o(40856);
            return false;
        }

        @Override
        public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            AppMethodBeat.i(40857);
            BigoMessage oldMessage = this.oldList.get(oldItemPosition);
            BigoMessage newMessage = this.newList.get(newItemPosition);
            boolean isSame = oldMessage == newMessage && newMessage.status == this.oldStatuses.get(newMessage.id);
            AppMethodBeat.o(40857);
            return isSame;
        }
    }
}
