/*
 * Adds nothing to ServiceCommonProvider; all behavior and state come from that superclass.
 */
package sg.bigo.sdk.message.service;

public class ServiceProvider extends ServiceCommonProvider {
}
