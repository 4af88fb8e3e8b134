/*
 * Configuration source that supplies the client's country code as a string.
 */
package sg.bigo.opensdk.api;

public interface IClientConfig {
    public String getCountryCode();

}
