package sg.bigo.common.hook.queuedwork;

/**
 * <p> Check if there is a pending work in QueuedWork.</p>
 */
public interface QueuedWorkChecker {

  /**
   * <p> Check if there is a pending work.</p>
   *
   * @return {@code true} if there is a pending work.
   */
  boolean hasPendingWork();
}
