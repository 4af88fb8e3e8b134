/*
 * Decrypts AES/CBC data with PKCS5 padding, using the given key and a fixed 16-byte ASCII IV. It
 * returns the plaintext, or null when the cipher cannot be obtained or decryption fails; failures
 * are printed, not thrown.
 */
package sg.bigo.opensdk.rtm.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {

    /**
     * AES/CBC/PKCS5Padding with IV
     */
    public static byte[] decrypt(byte[] cipherText, byte[] key) {
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");

        try {
            IvParameterSpec ivParameterSpec = new IvParameterSpec("1234567890123456".getBytes("ASCII"));
            // If init fails, the error is only printed; doFinal on the uninitialized cipher then
            // throws IllegalStateException, which the next catch turns into null.
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A wrong key or a corrupted last block fails the padding check here, and that also
            // ends in null.
            byte[] plainText = cipher.doFinal(cipherText);
            return plainText;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
