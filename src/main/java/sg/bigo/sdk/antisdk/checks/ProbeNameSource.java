/*
 * A single-method contract that returns a source name string.
 */
package sg.bigo.sdk.antisdk.checks;

public interface ProbeNameSource {
    String getSourceName();
}
