package sg.bigo.common.hook.queuedwork;

/**
 * Tells the hooked QueuedWork lists whether their work is held back for now.
 */
public interface PendingStrategy {
    boolean isPending();
}
