/*
 * Declares a one-method callback that takes an int; ActionDispatcher implements it and hands the
 * value to ActionLogger.
 */
package sg.bigo.cupid.featurewebpage.b;

public interface ActionListener {
    void doAction(int i);
}
