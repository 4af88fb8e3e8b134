/*
 * Declares no members, so implementing it adds nothing beyond the type tag.
 */
package sg.bigo.sdk.antisdk.checks;

public interface ScanMarker {
}
