/*
 * Generates one RSA key pair per process the first time it is needed, together with a PKCS#1
 * cipher that decrypts with its private key. Handshake code can then publish the public key and
 * later unwrap what the server encrypted with it. getInstance builds the shared instance lazily
 * under the class lock, and decrypt is synchronized too because every caller shares the same
 * Cipher.
 */
package live.sg.bigo.sdk.network.crypt;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAKeyGenParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import sg.bigo.log.Log;

public final class ProtoRsaCipher {
    /**
     * Stays null until key generation succeeds, so a failed attempt leaves it null and the next
     * getInstance call tries again.
     */
    private static ProtoRsaCipher instance = null;
    /**
     * Package-visible so the handshake classes can read the exponent and modulus they send to the
     * server.
     */
    RSAPublicKey publicKey = null;
    private RSAPrivateKey privateKey = null;
    private Cipher cipher = null;

    private ProtoRsaCipher() {
    }

    public static synchronized ProtoRsaCipher getInstance() {
        ProtoRsaCipher protoRsaCipher;
        AppMethodBeat.i(14903);
        if (instance == null) {
            ProtoRsaCipher created = new ProtoRsaCipher();
            try {
                KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
                // 2048-bit modulus with the well-known public exponent F4 (65537), so each
                // ciphertext for this key is 256 bytes.
                keyPairGen.initialize(new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4));
                KeyPair keyPair = keyPairGen.generateKeyPair();
                created.publicKey = (RSAPublicKey) keyPair.getPublic();
                created.privateKey = (RSAPrivateKey) keyPair.getPrivate();
                created.cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
                created.cipher.init(Cipher.DECRYPT_MODE, created.privateKey);
                // Assigned only after every step has succeeded, so callers never see a half-built
                // instance.
                instance = created;
            } catch (NoSuchAlgorithmException e) {
                Log.e("ProtoRSA", e.toString());
            } catch (InvalidAlgorithmParameterException e) {
                Log.e("ProtoRSA", e.toString());
            } catch (NoSuchPaddingException e) {
                Log.e("ProtoRSA", e.toString());
            } catch (InvalidKeyException e) {
                Log.e("ProtoRSA", e.toString());
            }
        }
        // Null when any of the four caught exceptions occurred.
        protoRsaCipher = instance;
        AppMethodBeat.o(14903);
        return protoRsaCipher;
    }

    public final synchronized byte[] decrypt(byte[] res) {
        AppMethodBeat.i(14904);
        try {
            // The cipher was put in DECRYPT_MODE once, and doFinal resets it to that state, so the
            // same Cipher serves repeated calls.
            byte[] plain = this.cipher.doFinal(res);
            AppMethodBeat.o(14904);
            return plain;
        } catch (IllegalBlockSizeException e) {
            Log.e("ProtoRSA", e.toString());
        } catch (BadPaddingException e) {
            Log.e("ProtoRSA", e.toString());
        }
        AppMethodBeat.o(14904);
        // Null means the block had the wrong size or bad padding, and callers treat it as an
        // invalid key.
        return null;
    }
}
