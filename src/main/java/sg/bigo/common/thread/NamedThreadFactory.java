/*
 * Wraps the platform default thread factory and renames and reprioritises each thread it returns,
 * so an executor's threads carry a recognisable prefix.
 */
package sg.bigo.common.thread;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory that names its threads "prefix-counter" and gives them a fixed priority.
 */
public final class NamedThreadFactory implements ThreadFactory {

	private final String namePrefix;
	private final int priority;
	/**
	 * Starts at 0 and increments atomically, so names are unique per factory: prefix io gives
	 * io-0, then io-1, and so on.
	 */
	private final AtomicInteger counter;
	private final ThreadFactory delegate;
	
	public NamedThreadFactory(String namePrefix, int priority) {
		AppMethodBeat.i(9243);
		counter = new AtomicInteger(0);
		// The default factory supplies the thread group and non-daemon status; its thread name and
		// normal priority are overwritten in newThread.
		delegate = Executors.defaultThreadFactory();
		this.namePrefix = namePrefix;
		this.priority = priority;
		AppMethodBeat.o(9243);
	}

	@Override
	public final Thread newThread(Runnable runnable) {
		AppMethodBeat.i(9244);
		Thread thread = delegate.newThread(runnable);
		thread.setName(namePrefix + "-" + counter.getAndIncrement());
		// Thread.setPriority throws IllegalArgumentException outside MIN_PRIORITY to MAX_PRIORITY,
		// and lowers values above the thread group's maximum.
		thread.setPriority(priority);
		AppMethodBeat.o(9244);
		return thread;
	}

}
