package sg.bigo.cupid.featureim.timeline.view.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * A binder that manages the creation and binding logic for a kind of message.
 */
public abstract class ItemViewBinder<VH extends RecyclerView.ViewHolder> {
    /**
     * Set by MultiTypeAdapter.register. It stays null until the binder is registered.
     */
    MultiTypeAdapter adapter;

    /**
     * Creates a {@link RecyclerView.ViewHolder}.
     */
    protected abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    /**
     * Binds the given {@code message} to the given {@code holder}.
     */
    protected abstract void onBindViewHolder(VH holder, BigoMessage message);

    /**
     * Throws instead of returning null, so a call made before registration fails at once.
     */
    protected final MultiTypeAdapter getAdapter() {
        if (adapter == null) {
            throw new IllegalStateException("ItemViewBinder "
                    + this
                    + " not attached to MultiTypeAdapter. "
                    + "You should not call the method before registering the binder.");
        }
        return adapter;
    }
}
