package sg.bigo.common.hook.queuedwork;

/**
 * <p> Hook class to invoke hook methods for QueuedWork.</p>
 */
public interface QueuedWorkHook {

  /**
   * Set enabled.
   */
  void setEnabled(boolean enabled);

  /**
   * Flush work.
   */
  void flush();
}
