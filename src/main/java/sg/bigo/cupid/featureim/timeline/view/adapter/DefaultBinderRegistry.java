/*
 * Maps message types to binders by registration order: each registered binder gets the next list
 * index, and that index is the RecyclerView view type. findPosition turns a filtered message type
 * into that index, optionally shifted by a per-type offset provider. getBinder turns a view type
 * back into its binder. Both report a miss as -1 or null rather than throwing.
 */
package sg.bigo.cupid.featureim.timeline.view.adapter;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.Preconditions2;
import sg.bigo.sdk.message.datatype.BigoMessage;

public final class DefaultBinderRegistry implements BinderRegistry {

    // 已注册的binder，下标即viewType
    private final List<ItemViewBinder<?>> binders;
    // msgType -> binders中的下标
    private final SparseIntArray typeIndexes;

    /**
     * Optional offset sources keyed by the same filtered message type as typeIndexes; findPosition
     * reads them to pick an alternative binder for one message type.
     */
    private final SparseArray<ViewTypeOffsetProvider<BigoMessage>> viewTypeBinders;

    public DefaultBinderRegistry() {
        AppMethodBeat.i(40868);
        binders = new ArrayList<>();
        typeIndexes = new SparseIntArray();
        viewTypeBinders = new SparseArray<>();
        AppMethodBeat.o(40868);
    }

    @Override
    public final void register(int msgType, ItemViewBinder<?> binder) {
        AppMethodBeat.i(40869);
        Preconditions2.requireNonNull(binder);
        // Registering the same msgType again points it at the new index. The earlier binder stays
        // in the list, so existing indexes never shift.
        int index = binders.size();
        typeIndexes.put(msgType, index);
        binders.add(binder);
        AppMethodBeat.o(40869);
    }

    @Override
    public final ItemViewBinder<?> getBinder(int binderType) {
        AppMethodBeat.i(40870);
        if (binderType < 0 || binderType >= binders.size()) {
            AppMethodBeat.o(40870);
            return null;
        }
        ItemViewBinder<?> holder = binders.get(binderType);
        AppMethodBeat.o(40870);
        return holder;
    }

    @Override
    public final int findPosition(int filterMsgType, BigoMessage message) {
        AppMethodBeat.i(40871);
        int index = typeIndexes.get(filterMsgType, -1);
        if (index < 0) {
            AppMethodBeat.o(40871);
            return -1;
        }
        int offset = 0;
        ViewTypeOffsetProvider<BigoMessage> provider = viewTypeBinders.get(filterMsgType);
        // The offset applies only when a message is passed; a null message yields the plain
        // registered index.
        if (provider != null && message != null) {
            offset = provider.getOffset();
        }
        if (offset < 0) {
            AppMethodBeat.o(40871);
            return -1;
        }
        // Example: index 2 with offset 1 and four binders gives view type 3, while offset 2 gives
        // 4, which is past the end, so -1 is returned.
        int viewType = index + offset;
        if (viewType >= binders.size()) {
            AppMethodBeat.o(40871);
            return -1;
        }
        AppMethodBeat.o(40871);
        return viewType;
    }
}
