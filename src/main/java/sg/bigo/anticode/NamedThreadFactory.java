/*
 * Thread factory that lets Executors.defaultThreadFactory() create each thread and then renames it
 * to the prefix, a dash and a counter. The anticode pool's threads therefore read
 * anticode-thread-0, anticode-thread-1 and so on.
 */
package sg.bigo.anticode;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory delegate;
    private final AtomicInteger threadCount;
    private final String namePrefix;

    public NamedThreadFactory(String prefix) {
        AppMethodBeat.i(26258);
        this.delegate = Executors.defaultThreadFactory();
        this.threadCount = new AtomicInteger(0);
        this.namePrefix = prefix;
        AppMethodBeat.o(26258);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        AppMethodBeat.i(26259);
        Thread newThread = this.delegate.newThread(runnable);
        // getAndIncrement gives each thread a distinct number even when threads are created
        // concurrently, and numbers are not reused after a thread ends.
        newThread.setName((this.namePrefix + "-") + this.threadCount.getAndIncrement());
        AppMethodBeat.o(26259);
        return newThread;
    }
}
