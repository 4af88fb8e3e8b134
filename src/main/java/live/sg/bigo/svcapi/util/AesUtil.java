/*
 * Decrypts a byte array with AES in CBC mode with PKCS5 padding, using the caller's key and a
 * fixed 16-byte initialization vector. Errors are printed, and a failure to create the cipher or
 * to decrypt returns null.
 */
package live.sg.bigo.svcapi.util;

import com.tencent.matrix.trace.core.AppMethodBeat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtil {
    public static byte[] decrypt(byte[] information, byte[] seckey) {
        AppMethodBeat.i(16819);
        Cipher cipher;
        try {
            // A null return at this point means this transformation is unavailable on the runtime.
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (Exception e) {
            e.printStackTrace();
            AppMethodBeat.o(16819);
            return null;
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(seckey, "AES");
        try {
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec("1234567890123456".getBytes("ASCII")));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            // doFinal removes the PKCS5 padding, so a wrong key or damaged input shows up here and
            // the method returns null.
            byte[] result = cipher.doFinal(information);
            AppMethodBeat.o(16819);
            return result;
        } catch (Exception e3) {
            e3.printStackTrace();
            AppMethodBeat.o(16819);
            return null;
        }
    }
}
