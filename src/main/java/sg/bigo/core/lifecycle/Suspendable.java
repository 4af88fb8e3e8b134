/*
 * Lets callers check whether an object is suspended and then resume it.
 */
package sg.bigo.core.lifecycle;

public interface Suspendable {

    boolean isSuspended();

    void resume();
}
