/*
 * A single-method gate that answers whether something can be reused; NoReuseGate always answers
 * no.
 */
package sg.bigo.dynamic;

public interface CheckGate {
    boolean canReuse();
}
