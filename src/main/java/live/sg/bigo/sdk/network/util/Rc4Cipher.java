/*
 * Implements the RC4 stream cipher: a key schedule fills a 256-entry permutation, then crypt XORs
 * each byte with the next keystream byte. The state persists across process calls, so successive
 * calls continue one stream.
 */
package live.sg.bigo.sdk.network.util;

public final class Rc4Cipher {

    private byte[] state = null;

    private int pos = 0;
    private int keyPos = 0;
    private byte[] key = null;

    public Rc4Cipher(byte[] key) {
        initKsa(key);
    }

    /**
     * The key must be non-empty, since its bytes are read cyclically by index modulo key.length.
     */
    private void initKsa(byte[] key) {
        this.key = key;
        this.pos = 0;
        this.keyPos = 0;

        if (this.state == null) {
            this.state = new byte[256];
        }

        for (int i = 0; i < 256; i++) {
            this.state[i] = (byte) i;
        }

        int j = 0;
        int k = 0;

        for (int i = 0; i < 256; i++) {

            // state holds signed bytes, but masking the sum with 0xFF gives the same index as
            // unsigned arithmetic.
            j = (j + (key[k] & 0XFF) + this.state[i]) & 0XFF;

            byte t = this.state[i];
            this.state[i] = this.state[j];
            this.state[j] = t;

            k++;
            k = k % key.length;
        }
    }

    public final void process(byte[] data) {
        crypt(data, 0, data.length);
    }

    private void crypt(byte[] data, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            byte t;

            this.pos = (this.pos + 1) & 0XFF;
            this.keyPos = (this.state[this.pos] + this.keyPos) & 0XFF;
            t = this.state[this.pos];
            this.state[this.pos] = this.state[this.keyPos];
            this.state[this.keyPos] = t;
            int k = (this.state[this.pos] + this.state[this.keyPos]) & 0XFF;
            // The signed keystream byte is XORed and cast back to byte, so only its low 8 bits
            // matter.
            k = this.state[k];
            data[i] = (byte) (data[i] ^ k);
        }
    }
}
