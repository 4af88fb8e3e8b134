/*
 * Supplies MD5 digests from a per-thread MessageDigest, lowercase hex for byte arrays, and
 * zero-padding of integers to eight characters. AesCipher uses md5 to derive its key, and both
 * AesCipher and RsaEncryptor use padNumber to prefix output with the plaintext length.
 */
package com.yy.hiidostatis.inner.util.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要与十六进制转换工具
 */
public final class Md5HexUtil {
    /** 十六进制 */
    private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /** 初始化MessageDigest */
    private static final ThreadLocal<MessageDigest> digestHolder = new ThreadLocal<MessageDigest>() {
        @Override
        protected final MessageDigest initialValue() {
            return createDigest();
        }

        private MessageDigest createDigest() {
            try {
                return MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
        }
    };

    /**
     * 转成十六进制
     */
    public static String toHex(byte[] signData) {
        char[] str = new char[signData.length * 2];
        int k = 0;
        for (int i = 0; i < signData.length; i++) {
            // The & 0xf is needed after >>> 4 because the byte is sign-extended to an int first;
            // 0xA5 gives 'a' then '5'.
            byte byte0 = signData[i];
            // 取字节中高4位的数字转换
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            // 取字节中低4位的数字转换
            str[k++] = hexDigits[byte0 & 0xf];
        }
        return new String(str);
    }

    /**
     * 用0补齐int前面的部分
     * @param number
     *        源数字
     * @return 长度为8的字符串，不足的位数前面补0
     */
    public static String padNumber(int number) {
        StringBuffer sb = new StringBuffer(8);
        // Counts the characters of the decimal form, minus sign included; 123 gets five zeros to
        // make "00000123", while values of eight or more characters get no zeros.
        int size = 8 - ("" + number).length();
        for (; size-- > 0;) {
            sb.append(0);
        }
        sb.append(number);
        return sb.toString();
    }

    public static byte[] md5(byte[] bytes) {
        MessageDigest digest = digestHolder.get();
        // The thread's digest is shared across calls, so it is reset first to drop any bytes left
        // from an earlier call that failed partway.
        digest.reset();
        digest.update(bytes);
        byte[] result = digest.digest();
        return result;
    }

}
