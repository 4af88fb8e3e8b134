/*
 * Adds a public static AppMessageContext slot beside ContextHolder's shared context.
 */
package sg.bigo.sdk.message.config;

public final class ContextRegistry extends ContextHolder {
    public static AppMessageContext appContext;
}
