/*
 * Encrypts and decrypts byte arrays with AES, keeping one encrypt Cipher and one decrypt Cipher
 * per thread. encrypt and decrypt both ask getCipher for the cipher in their mode. getCipher
 * builds a CipherPair from the key on a thread's first successful call and reuses it afterwards.
 * Every failure, from cipher construction to doFinal, is logged and turns into a null result.
 */
package sg.bigo.sdk.push.provider;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import sg.bigo.log.TraceLog;

public final class AesCipher {

    /**
     * Kept per thread because Cipher objects hold state between calls and cannot be used by
     * several threads at the same time.
     */
    private static final ThreadLocal<CipherPair> cipherCache;

    static {
        AppMethodBeat.i(25718);
        cipherCache = new ThreadLocal<CipherPair>();
        AppMethodBeat.o(25718);
    }

    public static byte[] encrypt(byte[] key, byte[] content) {
        AppMethodBeat.i(25715);
        byte[] resultBytes = null;
        // Null content returns null before any cipher is built or cached.
        if (content == null) {
            AppMethodBeat.o(25715);
            return null;
        }
        try {
            Cipher cipher = getCipher(key, Cipher.ENCRYPT_MODE);
            if (cipher != null) {
                // doFinal resets the cipher to its initialized state, which lets the cached
                // instance serve the next call.
                resultBytes = cipher.doFinal(content);
            } else {
                TraceLog.e("bigo-push", "AesCipher#encryptByAES, encrypt cipher=null.");
            }
        } catch (Exception e) {
            TraceLog.e("bigo-push", "AesCipher#encryptByAES, encrypt error.", e);
        }
        AppMethodBeat.o(25715);
        return resultBytes;
    }

    public static byte[] decrypt(byte[] key, byte[] encryptBytes) {
        AppMethodBeat.i(25716);
        byte[] decryptedData = null;
        if (encryptBytes == null) {
            AppMethodBeat.o(25716);
            return null;
        }
        try {
            Cipher cipher = getCipher(key, Cipher.DECRYPT_MODE);
            if (cipher != null) {
                decryptedData = cipher.doFinal(encryptBytes);
            } else {
                TraceLog.e("bigo-push", "AesCipher#decryptByAES, decrypt cipher=null.");
            }
        } catch (Exception e) {
            TraceLog.e("bigo-push", "AesCipher#decryptByAES, decrypt error.", e);
        }
        AppMethodBeat.o(25716);
        return decryptedData;
    }

    private synchronized static Cipher getCipher(byte[] key, int mode) {
        AppMethodBeat.i(25717);
        // The pair is built from the key of the first call on this thread; later calls on the same
        // thread reuse it whatever key they pass.
        CipherPair cp = cipherCache.get();
        if (cp == null) {
            try {
                // If construction throws, nothing is cached, and the next call on this thread
                // tries again.
                cp = new CipherPair(key);
                cipherCache.set(cp);
            } catch (Exception e) {
                TraceLog.e("bigo-push", "AesCipherget cipher error.", e);
            }
        }
        if (cp == null) {
            AppMethodBeat.o(25717);
            return null;
        }
        // Any mode other than ENCRYPT_MODE receives the decrypt cipher.
        if (Cipher.ENCRYPT_MODE == mode) {
            Cipher cipher = cp.encryptCipher;
            AppMethodBeat.o(25717);
            return cipher;
        } else {
            Cipher cipher2 = cp.decryptCipher;
            AppMethodBeat.o(25717);
            return cipher2;
        }
    }

    static final class CipherPair {
        final Cipher encryptCipher;
        final Cipher decryptCipher;

        private CipherPair(byte[] key) throws NoSuchPaddingException, NoSuchAlgorithmException,
                InvalidAlgorithmParameterException, InvalidKeyException {
            AppMethodBeat.i(25713);
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            // encrypt
            this.encryptCipher = Cipher.getInstance("AES");
            this.encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, createIv(key));
            // decrypt.
            this.decryptCipher = Cipher.getInstance("AES");
            this.decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, createIv(key));
            AppMethodBeat.o(25713);
        }

        private static IvParameterSpec createIv(byte[] secret) {
            AppMethodBeat.i(25714);
            // The IV is a fresh copy of the key bytes, so it has the key's length, and later
            // changes to the key array do not reach it.
            byte[] newIv = new byte[secret.length];
            System.arraycopy(secret, 0, newIv, 0, secret.length);
            IvParameterSpec ivSpec = new IvParameterSpec(newIv);
            AppMethodBeat.o(25714);
            return ivSpec;
        }
    }
}
