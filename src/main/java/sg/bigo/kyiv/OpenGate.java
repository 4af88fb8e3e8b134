package sg.bigo.kyiv;

/**
 * Decides whether a Flutter page may be opened.
 */
public interface OpenGate {

    /**
     * false blocks openActivity, showDialog notification and tryNotifyOpen. Callers treat a null
     * gate differently.
     */
    boolean isOpen();

}
