/*
 * Declares no methods, so implementing it only adds a type.
 */
package live.sg.bigo.svcapi.options;

public interface Marker {
}
