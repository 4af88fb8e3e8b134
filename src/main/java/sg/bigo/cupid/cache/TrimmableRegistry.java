/*
 * Keeps the MemoryTrimmable objects that Fresco registers through the pipeline config in a list.
 * Unregistering removes them from that list. The list is created in the constructor, so
 * registration calls never see a null list. Duplicate registrations are allowed, and each
 * unregister removes only the first equal entry.
 */
package sg.bigo.cupid.cache;

import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;

public final class TrimmableRegistry implements MemoryTrimmableRegistry {
    /**
     * An ArrayList with no locking, so registration calls are expected from one thread at a time.
     */
    private ArrayList<MemoryTrimmable> trimmables;

    public TrimmableRegistry() {
        AppMethodBeat.i(48517);
        this.trimmables = new ArrayList<>();
        AppMethodBeat.o(48517);
    }

    @Override
    public final void registerMemoryTrimmable(MemoryTrimmable memoryTrimmable) {
        AppMethodBeat.i(48518);
        new StringBuilder("registerMemoryTrimmable->").append(memoryTrimmable);
        this.trimmables.add(memoryTrimmable);
        AppMethodBeat.o(48518);
    }

    @Override
    public final void unregisterMemoryTrimmable(MemoryTrimmable memoryTrimmable) {
        AppMethodBeat.i(48519);
        new StringBuilder("unregisterMemoryTrimmable->").append(memoryTrimmable);
        this.trimmables.remove(memoryTrimmable);
        AppMethodBeat.o(48519);
    }
}
