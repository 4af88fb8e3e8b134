/*
 * Five yes-or-no capability flags that a MessageSdkBase subclass supplies through getCapabilities.
 */
package sg.bigo.sdk.message;

public interface ChatCapabilities {

    boolean isDeletable();

    boolean isEditable();

    boolean isForwardable();

    boolean isRecallable();

    boolean isReplyable();
}
