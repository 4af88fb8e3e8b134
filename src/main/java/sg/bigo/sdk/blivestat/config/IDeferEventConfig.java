/*
 * Supplies the batch count and send interval for high-priority deferred events, both as plain
 * ints.
 */
package sg.bigo.sdk.blivestat.config;

public interface IDeferEventConfig {
    int getHighPriorityBatchCount();

    int getHighPrioritySendInterval();
}
