package sg.bigo.kyiv;

/**
 * Takes the exceptions that the Flutter side reports through "handleException".
 */
public interface ExceptionHandler {
    void handleException(String exception);
}
