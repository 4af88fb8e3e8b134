/*
 * Encrypts and decrypts with AES in CBC mode without padding. The key is the MD5 digest of the
 * caller's key bytes, and the IV is a copy of that same digest. Each thread reuses its own Cipher
 * and re-initialises it on every call. encryptWithLength zero-fills the input to a multiple of 16
 * bytes, encrypts it, and prefixes the Base64 ciphertext with the original length as eight digits.
 */
package com.yy.hiidostatis.inner.util.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES对称加密解密
 */
public final class AesCipher {
    /**
     * One Cipher per thread, because a Cipher holds state between init and doFinal; if the lookup
     * fails, a RuntimeException is thrown on that thread's first get.
     */
    private static final ThreadLocal<Cipher> cipherHolder = new ThreadLocal<Cipher>() {
        @Override
        protected final Cipher initialValue() {
            return createCipher();
        }

        private Cipher createCipher() {
            try {
                return Cipher.getInstance("AES/CBC/NoPadding");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    };

    private final byte[] key;

    public AesCipher(final byte[] key) {
        if (key == null) {
            throw new IllegalArgumentException("Key is null");
        }
        // An MD5 digest is always 16 bytes, so a key of any length, even an empty one, becomes a
        // 128-bit AES key.
        this.key = Md5HexUtil.md5(key);
    }

    public final String encryptWithLength(byte[] data) throws Exception {
        if (data == null || data.length == 0) {
            return null;
        }
        byte[] encryptData = encrypt(data);
        if (encryptData == null) {
            throw new Exception("EncryptData is null");
        }

        StringBuilder sb = new StringBuilder(data.length + encryptData.length * 2);
        // For example, 20 input bytes give "00000020" followed by the Base64 of 32 encrypted
        // bytes.
        sb.append(Md5HexUtil.padNumber(data.length));
        sb.append(Base64Codec.encodeBase64(encryptData));

        return sb.toString();
    }

    public final byte[] decrypt(byte[] encryptedData, int offset, int len) throws Exception {
        try {
            final Cipher cipher = cipherHolder.get();
            // Re-initialising here means every message starts CBC chaining from the same IV; with
            // NoPadding, len must be a multiple of 16 or doFinal fails, and the failure is wrapped
            // in Exception.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), createIvSpec());
            return cipher.doFinal(encryptedData, offset, len);
        } catch (Throwable e) {
            throw new Exception(e);
        }
    }

    public final byte[] encrypt(byte[] rawData) throws Exception {
        try {
            Cipher cipher = cipherHolder.get();
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), createIvSpec());
            byte[] data = rawData;
            // With 20 bytes, rem is 4 and newLength is 32, so the last 12 bytes are zero; exact
            // multiples of 16 pass through unchanged.
            int rem = rawData.length % 16;
            if (rem != 0) {
                int newLength = rawData.length + 16 - rem;
                byte[] newData = new byte[newLength];
                System.arraycopy(rawData, 0, newData, 0, rawData.length);
                data = newData;
            }
            return cipher.doFinal(data);
        } catch (Throwable e) {
            throw new Exception(e);
        }
    }

    private IvParameterSpec createIvSpec() {
        // A fresh copy is made on each call, so the cipher never holds the key array itself.
        final byte[] ivp = new byte[key.length];
        System.arraycopy(key, 0, ivp, 0, key.length);
        return new IvParameterSpec(ivp);
    }
}
