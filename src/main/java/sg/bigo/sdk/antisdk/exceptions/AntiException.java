/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package sg.bigo.sdk.antisdk.exceptions;

public class AntiException extends Exception {
    public AntiException(String message) {
        super(message);
    }
}
