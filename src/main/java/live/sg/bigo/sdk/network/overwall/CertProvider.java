/*
 * Supplies a certificate as a string; storeCert encrypts and saves it.
 */
package live.sg.bigo.sdk.network.overwall;

public interface CertProvider {
    String getCertificate();
}
