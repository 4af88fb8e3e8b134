/*
 * Implements CryptCodec on a native key exchanger referenced by mNativeHandle. The first instance
 * pushes the client version and an initial next-time protocol version to the native side. Each
 * instance then creates an exchanger for the version chosen by getRightNextTimeProtoVersion.
 * getCryptKey rebuilds the exchanger when the expected version has changed, and falls back to RSA
 * when a non-RSA exchanger yields an empty key. readCryptKey records the outcome, which steers the
 * next exchange toward RSA or away from it.
 */
package sg.bigo.sdk.exchangekey;

import java.nio.ByteBuffer;

import sg.bigo.sdk.crypt.CryptCodec;

/**
 * ECDH握手失败时，自动降级到兼容RSA协议
 */
public class TcpNativeExchangeKeyImpl implements CryptCodec {
    public static void init() {

    }

    private static final String TAG = "TcpNativeExchangeKeyImpl";

    static {
        ExchangekeyHelper.sLibraryLoader.loadLibrary(new String[]{"c++_shared", "exchangekey"});
    }

    /**
     * Process-wide, so only the first constructed instance runs initFirstTime.
     */
    private static boolean sIsFirstTime = true;
    private long mNativeHandle;

    public TcpNativeExchangeKeyImpl() {
        if (sIsFirstTime) {
            initFirstTime();
            sIsFirstTime = false;
        }

        mNativeHandle = newNativeKeyExchanger(getRightNextTimeProtoVersion());
    }

    private void initFirstTime() {
        setClientVersion(ExchangekeyHelper.getClientVersion());
        // Covers both unsure (-1) and RSA (0); any positive value selects ECDH.
        if (ExchangekeyHelper.getFirstTimeProtoVersion() <= 0) {
            setNextTimeProtoVersion(ExchangekeyHelper.PROTO_VERSION_RSA);
        } else {
            setNextTimeProtoVersion(ExchangekeyHelper.PROTO_VERSION_ECDH);
        }
    }

    /**
     * Masks each byte to 0..255 and zero-pads it to two digits; for example, 0x0A becomes "0a" and
     * -1 becomes "ff".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte a_byte : bytes) {
            int v = a_byte & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Frees the native exchanger when this object is collected.
        deleteNativeKeyExchanger(mNativeHandle);
    }

    @Override
    public ByteBuffer getCryptKey() throws Exception {
        int expectVersion = getRightNextTimeProtoVersion();
        int actualVersion = getProtoVersion(mNativeHandle);
        int usedVersion;
        // Keeps the current exchanger when it already matches, or when the native side reports the
        // expected version as invalid; otherwise it swaps in a fresh exchanger.
        if (actualVersion == expectVersion || !isProtoVersionValid(expectVersion)) {
            usedVersion = actualVersion;
        } else {
            usedVersion = expectVersion;
            deleteNativeKeyExchanger(mNativeHandle);
            mNativeHandle = newNativeKeyExchanger(usedVersion);
        }

        byte[] crypyKey = getCryptKey(mNativeHandle);
        // An empty key from a version above 0 means the non-RSA exchange failed. Setting the
        // shared RSA-only flag makes later instances choose RSA until readCryptKey clears it.
        if (crypyKey.length == 0 && usedVersion > 0) {
            // 降级到RSA密钥交换协议
            deleteNativeKeyExchanger(mNativeHandle);
            ExchangekeyHelper.setRsaProtoOnly(true);
            mNativeHandle = newNativeKeyExchanger(ExchangekeyHelper.PROTO_VERSION_RSA);
            crypyKey = getCryptKey(mNativeHandle);
        }
        return ByteBuffer.wrap(crypyKey);
    }

    @Override
    public int readCryptKey(ByteBuffer keyBufferParam) {
        int code = readCryptKey(mNativeHandle, keyBufferParam.array(), 0, keyBufferParam.limit());
        // RSA exchangers (version <= 0) return the code without changing any shared state.
        if (getProtoVersion(mNativeHandle) <= 0)
            return code;
        // Codes 0, 2, 3 and 4 lift the RSA-only restriction; any other code sets the native
        // next-time version to RSA.
        if (code == 0
                || code == 2
                || code == 4
                || code == 3) {
            ExchangekeyHelper.setRsaProtoOnly(false);
        } else {
            setNextTimeProtoVersion(0);
            // 下次使用RSA
        }

        return code;
    }

    @Override
    public ByteBuffer encrypt(ByteBuffer data) {
        // The array is sized to capacity but filled only up to limit, so any bytes past limit stay
        // zero and are encrypted too; for example, capacity 64 and limit 40 give a 64-byte result.
        // rewind returns the input buffer to position 0.
        byte[] o = new byte[data.capacity()];
        data.get(o, 0, data.limit());
        data.rewind();

        encrypt(mNativeHandle, o, 0, o.length);
        return ByteBuffer.wrap(o);
    }

    @Override
    public ByteBuffer decrypt(ByteBuffer data) {
        // Reads limit bytes from the current position, so the position must be 0. The bytes are
        // decrypted and written back into the same buffer, which is then flipped to position 0
        // with the old limit.
        byte[] o = new byte[data.limit()];
        data.get(o);

        decrypt(mNativeHandle, o, 0, o.length);
        data.clear();
        data.put(o);
        data.flip();
        return data;
    }

    @Override
    public int getVersion() {
        return getProtoVersion(mNativeHandle);
    }

    private native long newNativeKeyExchanger(int firstTimeProtoVertsion);

    private native void deleteNativeKeyExchanger(long pExchanger);

    private native boolean isProtoVersionValid(int protoVersion);

    private native byte[] getCryptKey(long pMe);

    private native int readCryptKey(long pMe, byte[] data, int offset, int len);

    private native boolean encrypt(long pMe, byte[] data, int offset, int len);

    private native boolean decrypt(long pMe, byte[] data, int offset, int len);

    private native int getProtoVersion(long pMe);

    private native void setClientVersion(int clientVersion);

    private native void setNextTimeProtoVersion(int protoVertson);

    private native int getNextTimeProtoVersion();

    private native int getProtoReqUri(long pMe);

    /**
     * Checks in order: the RSA-only flag, then a first-time version <= 0, and only then the native
     * next-time version.
     */
    private int getRightNextTimeProtoVersion() {
        if (ExchangekeyHelper.isRsaProtoOnly())
            return ExchangekeyHelper.PROTO_VERSION_RSA;
        if (ExchangekeyHelper.getFirstTimeProtoVersion() <= 0)
            return ExchangekeyHelper.PROTO_VERSION_RSA;
        return getNextTimeProtoVersion();
    }

    public int getProtoUri() {
        return getProtoReqUri(mNativeHandle);
    }
}
