/*
 * Implements Channel2 on top of a native key exchanger held through an opaque handle. The
 * constructor pushes configuration into native code once per process, allocate produces the key
 * data to send and may switch protocol version, handle reads the reply and decides whether to keep
 * the newer version, and serialize and parse encrypt or decrypt buffers with the current handle.
 * Protocol 0 is used whenever the fallback flag is set or no positive next version is configured.
 */
package sg.bigo.opensdk.rtm.rtmexchangekey;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import sg.bigo.opensdk.rtm.channel.Channel2;

public class TcpNativeExchangeKeyImpl implements Channel2 {
    private long nativeHandle;
    /**
     * Static, so the client version and the initial next-time version are pushed to native code
     * only by the first instance in the process.
     */
    private static boolean needsVersionSetup = true;

    static {
        AppMethodBeat.i(29194);
        // Same precondition as SignUtil: the loader must be set before this class is initialized.
        ExchangeKeyConfig.libraryLoader.loadLibraries(new String[]{"c++_shared", "rtmexchangekey"});
        AppMethodBeat.o(29194);
    }

    private native long newNativeKeyExchanger(int protoVersion);

    private native void deleteNativeKeyExchanger(long handle);

    private native int getNextTimeProtoVersion();

    private native void setNextTimeProtoVersion(int protoVersion);

    private native void setClientVersion(int clientVersion);

    private native int getProtoVersion(long handle);

    private native boolean isProtoVersionValid(int protoVersion);

    private native byte[] getCryptKey(long handle);

    private native int readCryptKey(long handle, byte[] data, int offset, int length);

    private native boolean encrypt(long handle, byte[] data, int offset, int length);

    private native boolean decrypt(long handle, byte[] data, int offset, int length);

    public TcpNativeExchangeKeyImpl() {
        AppMethodBeat.i(29187);
        int protoVersion;
        if (needsVersionSetup) {
            int clientVersion = ExchangeKeyConfig.getClientVersion();
            this.setClientVersion(clientVersion);
            // Maps the configured value to a native next-time version: 0 when it is -1 or 0,
            // otherwise 1, whatever the configured number is.
            if (ExchangeKeyConfig.getNextProtoVersion() <= 0) {
                protoVersion = 0;
            } else {
                protoVersion = 1;
            }

            this.setNextTimeProtoVersion(protoVersion);
            needsVersionSetup = false;
        }

        protoVersion = this.resolveProtoVersion();
        this.nativeHandle = this.newNativeKeyExchanger(protoVersion);
        AppMethodBeat.o(29187);
    }

    /**
     * Calling it initializes the class, which runs the static block and loads the native libraries
     * early.
     */
    public static void preload() {
    }

    @Override
    protected void finalize() throws Throwable {
        AppMethodBeat.i(29188);
        super.finalize();
        // Frees the native exchanger when the object is collected; apart from this, a handle is
        // released only when allocate replaces it.
        this.deleteNativeKeyExchanger(this.nativeHandle);
        AppMethodBeat.o(29188);
    }

    @Override
    public final ByteBuffer allocate() throws Exception {
        AppMethodBeat.i(29189);
        int protoVersion = this.resolveProtoVersion();
        int preProtoVersion = this.getProtoVersion(this.nativeHandle);
        // Rebuilds the exchanger only when the resolved version differs from the current one and
        // native code accepts it; otherwise the current version is kept for the empty-key check
        // below.
        if (preProtoVersion != protoVersion && this.isProtoVersionValid(protoVersion)) {
            this.deleteNativeKeyExchanger(this.nativeHandle);
            this.nativeHandle = this.newNativeKeyExchanger(protoVersion);
        } else {
            protoVersion = preProtoVersion;
        }

        byte[] cryptKey = this.getCryptKey(this.nativeHandle);
        // An empty key under a newer protocol switches this instance to protocol 0 and sets the
        // global fallback flag, so later instances also resolve to 0 until handle clears it.
        if (cryptKey.length == 0 && protoVersion > 0) {
            this.deleteNativeKeyExchanger(this.nativeHandle);
            ExchangeKeyConfig.setFallbackEnabled(true);
            this.nativeHandle = this.newNativeKeyExchanger(0);
            cryptKey = this.getCryptKey(this.nativeHandle);
        }

        ByteBuffer result = ByteBuffer.wrap(cryptKey);
        AppMethodBeat.o(29189);
        return result;
    }

    @Override
    public final int handle(ByteBuffer buf) {
        AppMethodBeat.i(29190);
        int readRet = this.readCryptKey(this.nativeHandle, buf.array(), 0, buf.limit());
        // Under a newer protocol, results 0, 2, 3 and 4 clear the fallback flag; any other result
        // sets the next-time version to 0 and is reported as 4, so a result of 1 returns 4.
        if (this.getProtoVersion(this.nativeHandle) > 0) {
            if (readRet == 0 || readRet == 2 || readRet == 4 || readRet == 3) {
                ExchangeKeyConfig.setFallbackEnabled(false);
            } else {
                this.setNextTimeProtoVersion(0);
                readRet = 4;
            }
        }

        AppMethodBeat.o(29190);
        return readRet;
    }

    @Override
    public final ByteBuffer serialize(ByteBuffer buf) {
        AppMethodBeat.i(29191);
        // The copy is capacity-sized and filled with limit bytes read from the current position,
        // so buf is expected at position 0; the zero tail past limit is encrypted too, and the
        // returned buffer's limit is the capacity.
        byte[] bb = new byte[buf.capacity()];
        buf.get(bb, 0, buf.limit());
        buf.rewind();
        this.encrypt(this.nativeHandle, bb, 0, bb.length);
        ByteBuffer result = ByteBuffer.wrap(bb);
        AppMethodBeat.o(29191);
        return result;
    }

    @Override
    public final ByteBuffer parse(ByteBuffer buf) {
        AppMethodBeat.i(29192);
        byte[] barray = new byte[buf.limit()];
        buf.get(barray);
        this.decrypt(this.nativeHandle, barray, 0, barray.length);
        // Decryption happens on the copy, then the same buffer is refilled and flipped, leaving
        // position 0 and the original limit.
        buf.clear();
        buf.put(barray);
        buf.flip();
        AppMethodBeat.o(29192);
        return buf;
    }

    /**
     * Picks the version for a new or refreshed exchanger: 0 when fallback is on or no positive
     * next version is configured, otherwise whatever native code holds as the next-time version.
     */
    private int resolveProtoVersion() {
        AppMethodBeat.i(29193);
        int protoVersion = 0;
        if (ExchangeKeyConfig.isFallbackEnabled()) {
            AppMethodBeat.o(29193);
            return 0;
        } else {
            if (ExchangeKeyConfig.getNextProtoVersion() > 0) {
                protoVersion = this.getNextTimeProtoVersion();
            }

            AppMethodBeat.o(29193);
            return protoVersion;
        }
    }
}
