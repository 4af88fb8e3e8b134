/*
 * Final message context whose protected constructor wraps a null base Context.
 */
package sg.bigo.sdk.message.config;

public final class AppMessageContext extends DefaultMessageContext {
    protected AppMessageContext() {
        super(null);
    }
}
