/*
 * Pairs two RC4 instances built from one key so that the encrypt and decrypt streams advance
 * independently.
 */
package live.sg.bigo.sdk.network.util;

final class StreamCipherPair {

    private final Rc4Cipher encoder;
    private final Rc4Cipher decoder;

    public StreamCipherPair(byte[] key) {
        encoder = new Rc4Cipher(key);
        decoder = new Rc4Cipher(key);
    }

    /**
     * Encrypts in place and returns the same array. decrypt behaves the same way.
     */
    public final byte[] encrypt(byte[] input) {
        encoder.process(input);
        return input;
    }

    public final byte[] decrypt(byte[] input) {
        decoder.process(input);
        return input;
    }
}
