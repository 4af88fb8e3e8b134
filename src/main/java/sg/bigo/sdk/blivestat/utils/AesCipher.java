/*
 * Encrypts byte arrays with AES in CBC mode under one key given at construction, zero-filling the
 * input to whole 16-byte blocks because the cipher runs without padding. encrypt takes a Cipher
 * from a per-thread cache, initialises it afresh with the key and the IV from createIv, and
 * returns the ciphertext, or null on any failure.
 */
package sg.bigo.sdk.blivestat.utils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * Cipher objects are not thread-safe, so each thread lazily gets its own through initialValue;
     * a failing getInstance is rethrown unchecked, and encrypt's catch turns that into a null
     * result.
     */
    private static final ThreadLocal<Cipher> threadCipher = new ThreadLocal() {
        protected final Cipher createCipher() {
            AppMethodBeat.i(10886);
            try {
                Cipher instance = Cipher.getInstance("AES/CBC/NoPadding");
                AppMethodBeat.o(10886);
                return instance;
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(10886);
                throw runtimeException;
            }
        }

        @Override
        protected final Object initialValue() {
            AppMethodBeat.i(10887);
            Cipher createCipher = createCipher();
            AppMethodBeat.o(10887);
            return createCipher;
        }
    };
    private static Cipher sharedCipher;
    private final byte[] key;

    public AesCipher(byte[] key) {
        AppMethodBeat.i(10888);
        if (key != null) {
            this.key = key;
            try {
                sharedCipher = Cipher.getInstance("AES/CBC/NoPadding");
                // If AES rejects the key, init throws here, but the exception is only printed, so
                // construction still succeeds and the failure shows up later as null from encrypt.
                sharedCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(this.key, "AES"), createIv());
                AppMethodBeat.o(10888);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                AppMethodBeat.o(10888);
                return;
            }
        }
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Key is null");
        AppMethodBeat.o(10888);
        throw illegalArgumentException;
    }

    // The IV is a copy of the key
    private IvParameterSpec createIv() {
        AppMethodBeat.i(10889);
        byte[] iv = new byte[this.key.length];
        System.arraycopy(this.key, 0, iv, 0, this.key.length);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        AppMethodBeat.o(10889);
        return ivParameterSpec;
    }

    // Zero-pads the input to a multiple of the AES block size
    private byte[] padToBlock(byte[] data) {
        AppMethodBeat.i(10890);
        // Example: 20 bytes leave remainder 4, so 12 zero bytes are added to reach 32; 32 bytes
        // give a length of 16, meaning already aligned, and are returned unchanged, as is an empty
        // array.
        int length = 16 - (data.length % 16);
        if (length == 16) {
            AppMethodBeat.o(10890);
            return data;
        }
        byte[] padded = new byte[(data.length + length)];
        System.arraycopy(data, 0, padded, 0, data.length);
        AppMethodBeat.o(10890);
        return padded;
    }

    public byte[] encrypt(byte[] data) {
        AppMethodBeat.i(10891);
        if (data == null) {
            AppMethodBeat.o(10891);
            return null;
        }
        byte[] encrypted;
        try {
            Cipher cipher = threadCipher.get();
            // Reinitialising on every call resets the CBC chain, so each call's output depends
            // only on its own input and not on earlier calls on this thread.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(this.key, "AES"), createIv());
            encrypted = cipher.doFinal(padToBlock(data));
            AppMethodBeat.o(10891);
            return encrypted;
        } catch (Exception e) {
            e.printStackTrace();
            encrypted = null;
            AppMethodBeat.o(10891);
            return encrypted;
        }
    }
}
