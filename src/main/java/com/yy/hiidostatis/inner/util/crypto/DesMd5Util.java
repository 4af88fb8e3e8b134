/*
 * Produces MD5 hex digests of UTF-8 text, and encrypts and decrypts strings with DES, carrying the
 * ciphertext as Base64 through Base64Codec. desEncrypt turns the text and key into UTF-8 bytes,
 * builds a DES SecretKey from the key, encrypts with the provider's default mode and padding for
 * "DES", and Base64-encodes the result. desDecrypt runs those steps in reverse and returns UTF-8
 * text. Each call builds a new key factory and Cipher, so calls share no state.
 */
package com.yy.hiidostatis.inner.util.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密解密与MD5摘要
 */
public final class DesMd5Util {

    /**
     * md5 摘要，返回的十六进制
     */
    public static String md5Hex(String data) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        // An MD5 digest is 16 bytes, so the result is always 32 lowercase hex characters.
        byte[] digest = md.digest(data.getBytes("UTF-8"));
        return toHex(digest);
    }

    /**
     * 加密
     */
    public static String desEncrypt(String data, String key) throws Exception {
        // 加密要加密的数据
        byte[] bt = encryptDes(data.getBytes("UTF-8"), key.getBytes("UTF-8"));

        // The result has no line breaks, because encodeBase64 never adds any.
        return Base64Codec.encodeBase64(bt);
    }

    /**
     * 解密
     */
    public static String desDecrypt(String data, String key) throws Exception {
        // Only null data gets this early return; a null key, malformed Base64 or a wrong key still
        // throws.
        if (data == null) {
            return null;
        }
        // Steps run in reverse order of desEncrypt: Base64 decode, then DES decrypt, then UTF-8
        // text.
        return bytesToUtf8(decryptDes(Base64Codec.decodeBase64(data),
                key.getBytes("UTF-8")));

    }

    /**
     * DES加密
     */
    private static byte[] encryptDes(byte[] data, byte[] password)
            throws Exception {
        // 生成一个可信任的随机数源
        SecureRandom sr = new SecureRandom();

        // 从原始密匙数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(password);

        // 创建一个密匙工厂，然后用它把DESKeySpec对象转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // DESKeySpec uses only the first 8 key bytes and throws InvalidKeyException when the key's
        // UTF-8 form is shorter than 8 bytes, so keys that differ only after byte 8 act the same.
        SecretKey securekey = keyFactory.generateSecret(dks);

        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance("DES");

        // 用密匙初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

        // 现在，获取数据并加密
        return cipher.doFinal(data);
    }

    /**
     * DES解密
     */
    private static byte[] decryptDes(byte[] data, byte[] password)
            throws Exception {
        // DES算法要求有一个可信任的随机数源
        SecureRandom sr = new SecureRandom();

        // 从原始密匙数据创建一个DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(password);

        // 创建一个密匙工厂，然后用它把DESKeySpec转换成
        // 一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // Must build the key exactly as encryptDes does, or decryption fails with a padding error.
        SecretKey securekey = keyFactory.generateSecret(dks);

        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance("DES");

        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);

        // 现在，获取数据并解密
        return cipher.doFinal(data);
    }

    /**
     * byte[]转化为十六进制字符串
     */
    private static String toHex(byte[] digest) throws UnsupportedEncodingException {
        StringBuilder arr = new StringBuilder();
        // A null digest yields an empty string rather than an exception.
        if (digest != null) {
            for (int i = 0; i < digest.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps the leading zero:
                // byte 0x0A becomes "10a", then "0a".
                String hex = Integer.toString((0xFF & digest[i]) + 0x100, 16);
                arr.append(hex.substring(1));
            }
        }
        return arr.toString();
    }

    /**
     * 字节数组转UTF-8字符串
     */
    private static String bytesToUtf8(byte[] bt) throws UnsupportedEncodingException {
        return new String(bt, "UTF-8");
    }

}
