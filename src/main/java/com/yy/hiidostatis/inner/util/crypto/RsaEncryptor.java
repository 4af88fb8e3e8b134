/*
 * Encrypts bytes with an RSA public key read from X.509-encoded bytes, using a per-thread
 * "RSA/ECB/PKCS1Padding" Cipher. loadPublicKey must run before encrypt, because encryptBlocks
 * passes the stored key to every block. encrypt splits the input into chunks of inputBlockSize
 * bytes and encrypts each chunk on its own. It copies each result into the output at steps of
 * outputBlockSize and returns the original length as eight digits, followed by the lowercase hex
 * of that output. A short final chunk is zero-filled, and its last byte records how many bytes
 * were added.
 */
package com.yy.hiidostatis.inner.util.crypto;

import java.io.DataInputStream;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA非对称加密
 */
public final class RsaEncryptor {
    /** 公钥 */
    private PublicKey publicKey;

    /**
     * These two values set outputBlockSize and inputBlockSize below, since field initialisers run
     * in order.
     */
    private int cipherBlockSize = 16;
    private int plainBlockSize = 5;

    /** RSA加密块大小 */
    private int outputBlockSize = cipherBlockSize;
    /** 每次加密的明文块大小 */
    private int inputBlockSize = plainBlockSize;

    /** 每个线程的RSA Cipher */
    private final ThreadLocal<Cipher> cipherHolder = new ThreadLocal<Cipher>() {
        @Override
        protected final Cipher initialValue() {
            return createCipher();
        }

        private Cipher createCipher() {
            try {
                return Cipher.getInstance("RSA/ECB/PKCS1Padding");
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            } catch (NoSuchPaddingException e) {
                throw new RuntimeException(e);
            }
        }
    };

    /**
     * 加载公钥
     */
    public final void loadPublicKey(InputStream in) throws Exception {
        // Reads to end of stream one byte at a time; the stream is not closed here.
        List<Byte> buf = new ArrayList<Byte>(512);
        int b = 0;
        DataInputStream dataInputStream = new DataInputStream(in);
        while ((b = dataInputStream.read()) != -1) {
            buf.add((byte) b);
        }
        byte[] bytes = new byte[buf.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = buf.get(i);
        }
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
            // Replaces any key loaded before; a malformed key is wrapped in a checked Exception.
            this.publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
        } catch (Throwable e) {
            throw new Exception(e);
        }
    }

    /**
     * 加密，补全缺少位数
     * @param data 原文
     * @return 8位原文长度加上十六进制密文
     */
    public final String encrypt(byte[] data) throws Exception {
        // Null or empty input returns null instead of throwing.
        if (data == null || data.length == 0) {
            return null;
        }
        byte[] rawData = encryptBlocks(data);

        StringBuilder sb = new StringBuilder(rawData.length * 2 + 8);
        sb.append(Md5HexUtil.padNumber(data.length));
        sb.append(Md5HexUtil.toHex(rawData));

        return sb.toString();
    }

    private byte[] encryptBlocks(byte[] data) throws Exception {
        int paddingLength = data.length;
        // With 12 bytes and a chunk size of 5, rem is 2 and paddingLength is 15, so total is 3
        // chunks times 16, which is 48 bytes.
        int rem = paddingLength % inputBlockSize;
        if (rem != 0) {
            paddingLength += inputBlockSize - rem;
        }
        int length = data.length;
        byte[] paddingData = null;
        // Only the padded case copies; an exact multiple never reaches the tail step, so the
        // caller's array is not written to.
        if (rem != 0) {
            paddingData = new byte[paddingLength];
            System.arraycopy(data, 0, paddingData, 0, data.length);
        } else {
            paddingData = data;
        }
        // 这是加密用的容器
        int total = paddingLength / inputBlockSize * outputBlockSize;
        byte[] temp = new byte[total];

        int i = 0;
        int cur = 0;
        int outOffset = 0;
        try {
            for (; i < paddingData.length; i += inputBlockSize) {
                // 获取偏移对应的字节数可以加密的最大数，用作获取明文时最大数
                int mLength = inputBlockSize;
                // cur is the number of real data bytes left from i; the loop stops at the first
                // chunk with fewer than a full chunk of them.
                cur = length - i;
                if (cur < inputBlockSize) {
                    break;
                }
                byte[] temp2 = encryptBlock(paddingData, i, mLength, publicKey);
                System.arraycopy(temp2, 0, temp, outOffset, temp2.length);
                outOffset += outputBlockSize;
            }

            // 尾部补齐数据
            if (cur > 0 && i < paddingData.length) {
                paddingData[i + inputBlockSize - 1] = (byte) (inputBlockSize - cur);
                byte[] temp2 = encryptBlock(paddingData, i, inputBlockSize, publicKey);
                System.arraycopy(temp2, 0, temp, outOffset, temp2.length);
            }
        } catch (Throwable e) {
            throw new Exception(e);
        }
        return temp;
    }

    private byte[] encryptBlock(byte[] data, int offset, int length, Key key)
            throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException {
        Cipher cipher = this.cipherHolder.get();
        // The cipher is initialised again for each block, because ECB with PKCS1 encrypts one
        // block per doFinal.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data, offset, length);
    }
}
