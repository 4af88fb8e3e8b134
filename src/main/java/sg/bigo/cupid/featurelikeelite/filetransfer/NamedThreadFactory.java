/*
 * Creates non-daemon threads at normal priority, with names that carry a pool number and the file
 * and method that built the factory. Each factory counts its own threads from 1, while the pool
 * number is shared across all factories.
 */
package sg.bigo.cupid.featurelikeelite.filetransfer;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final AtomicInteger threadNumber;
    private final ThreadGroup group;
    private final String namePrefix;

    public NamedThreadFactory() {
        AtomicInteger atomicInteger = new AtomicInteger(1);
        this.threadNumber = atomicInteger;
        ThreadGroup threadGroup;
        SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
            threadGroup = sm.getThreadGroup();
        } else {
            threadGroup = Thread.currentThread().getThreadGroup();
        }
        this.group = threadGroup;
        StringBuilder sb = new StringBuilder();
        sb.append("pool-");
        // The static counter gives each factory a distinct number, for example the second factory
        // built gets pool-2.
        sb.append(poolNumber.getAndIncrement());
        sb.append("-thread-");
        sb.append(getCallerLocation());
        sb.append("-");
        this.namePrefix = sb.toString();
    }

    public Thread newThread(Runnable r) {
        // A stack size of 0 leaves the size to the platform; names run on as prefix-1, prefix-2.
        Thread t = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0);
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        // Threads inherit priority from the creating thread, so it is set back to 5, the normal
        // priority.
        if (t.getPriority() != 5) {
            t.setPriority(5);
        }
        return t;
    }

    private static String getCallerLocation() {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            StackTraceElement[] stacks = new Throwable().getStackTrace();
            if (stacks != null && stacks.length > 2) {
                // Index 0 is this method and index 1 the constructor, so index 2 is whoever built
                // the factory.
                StackTraceElement element = stacks[2];
                stringBuilder.append(element.getFileName());
                stringBuilder.append("_");
                stringBuilder.append(element.getMethodName());
            }
        } catch (Exception e) {
        }
        return stringBuilder.toString();
    }
}
