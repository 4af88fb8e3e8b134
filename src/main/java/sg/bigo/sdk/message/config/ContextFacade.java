/*
 * Empty final subclass exposing MessageContextHelper's static settings accessors.
 */
package sg.bigo.sdk.message.config;

public final class ContextFacade extends MessageContextHelper {
}
