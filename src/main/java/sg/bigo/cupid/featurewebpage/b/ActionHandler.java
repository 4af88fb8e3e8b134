/*
 * Declares a one-method callback that takes an int, which ActionLogger implements.
 */
package sg.bigo.cupid.featurewebpage.b;

public interface ActionHandler {
    void doAction(int i);
}
