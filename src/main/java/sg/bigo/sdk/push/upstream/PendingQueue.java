/*
 * Holds an initially empty, mutable list of AckCallback items alongside a separate lock object;
 * both are created in the constructor.
 */
package sg.bigo.sdk.push.upstream;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

final class PendingQueue {
    final Object lock;
    List<AckCallback> items;

    PendingQueue() {
        AppMethodBeat.i(25712);
        this.items = new ArrayList();
        this.lock = new Object();
        AppMethodBeat.o(25712);
    }
}
