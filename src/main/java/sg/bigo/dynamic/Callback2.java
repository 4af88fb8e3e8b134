/*
 * Declares an empty generic interface; implementing it requires no methods.
 */
package sg.bigo.dynamic;

public interface Callback2<T> {
}
