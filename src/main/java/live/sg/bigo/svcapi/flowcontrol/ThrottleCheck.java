/*
 * Declares one query, isThrottled, answered with a boolean flag.
 */
package live.sg.bigo.svcapi.flowcontrol;

public interface ThrottleCheck {
    boolean isThrottled();
}
