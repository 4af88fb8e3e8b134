package sg.bigo.common.hook.queuedwork;

/**
 * <p> Hook class to invoke hook methods for QueuedWork.</p>
 */
public interface QueuedWorkHook {

  /**
   * Set pending.
   */
  void setPending(boolean isPending);

  /**
   * Install the hook.
   */
  void install();
}
