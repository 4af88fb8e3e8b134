/*
 * Declares the same canReuse question as CheckGate, but as a separate type.
 */
package sg.bigo.dynamic;

public interface ReuseGate {
    boolean canReuse();
}
