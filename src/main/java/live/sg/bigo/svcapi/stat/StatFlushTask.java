/*
 * Single-method task whose flush takes no arguments and returns nothing.
 */
package live.sg.bigo.svcapi.stat;

public interface StatFlushTask {
    void flush();
}
