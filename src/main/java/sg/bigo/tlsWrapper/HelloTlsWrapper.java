/*
 * Exposes a native TLS session to Java. instance() is native and returns a HelloTlsWrapper; the
 * concrete form here is CppProxy. Each abstract operation in CppProxy forwards its arguments to a
 * private native method, together with a long handle to native state. The handle is set once, must
 * be non-zero, and is released through nativeDestroy at most once, either by an explicit destroy()
 * or from finalize(). Every method body is bracketed by AppMethodBeat.i and AppMethodBeat.o with
 * the same id, and each exit path calls o first, including the throw in the constructor, so trace
 * entries stay paired.
 */
package sg.bigo.tlsWrapper;

import androidx.annotation.Keep;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class HelloTlsWrapper {
    /**
     * Implemented natively. CppProxy's constructor is private, so Java code outside CppProxy
     * cannot build one directly.
     */
    public static native HelloTlsWrapper instance();

    public abstract void sendInNative(int len, String data);

    public abstract boolean initSSL(int protoid, String host);

    public abstract SSLState SSLStatus();

    public abstract void SSLConnect();

    public abstract void SSLClose();

    public abstract byte[] SSLRead();

    public abstract int SSLWrite(byte[] data);

    public abstract SSLError SSLErrno();

    public abstract String SSLErrmsg();

    @Keep
    static final class CppProxy extends HelloTlsWrapper {
        /**
         * Opaque native handle, passed as the first argument of every native_ call and of
         * nativeDestroy.
         */
        private final long nativeRef;
        /**
         * Guards nativeDestroy so that repeated or concurrent destroy calls, including the one
         * from finalize, release the handle only once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        static {
            AppMethodBeat.i(16853);
            AppMethodBeat.o(16853);
        }

        private CppProxy(long nativeRef) {
            AppMethodBeat.i(16841);
            // A zero handle is rejected before it is stored, so every constructed proxy holds a
            // non-zero nativeRef.
            if (nativeRef == 0) {
                RuntimeException runtimeException = new RuntimeException("nativeRef is zero");
                AppMethodBeat.o(16841);
                throw runtimeException;
            }
            this.nativeRef = nativeRef;
            AppMethodBeat.o(16841);
        }

        public final void destroy() {
            AppMethodBeat.i(16842);
            // getAndSet returns the previous value. The first caller sees false and sets true;
            // every later caller sees true and skips the native release.
            boolean firstDestroy = !this.destroyed.getAndSet(true);
            if (firstDestroy) {
                nativeDestroy(this.nativeRef);
            }
            AppMethodBeat.o(16842);
        }

        @Override
        protected final void finalize() throws Throwable {
            AppMethodBeat.i(16843);
            // Releases native state for a proxy that is collected without an explicit destroy.
            // After an explicit destroy, this call does nothing.
            destroy();
            super.finalize();
            AppMethodBeat.o(16843);
        }

        @Override
        public final boolean initSSL(int protoid, String host) {
            AppMethodBeat.i(16844);
            boolean native_initSSL = native_initSSL(this.nativeRef, protoid, host);
            AppMethodBeat.o(16844);
            return native_initSSL;
        }

        @Override
        public final SSLState SSLStatus() {
            AppMethodBeat.i(16845);
            SSLState native_SSLStatus = native_SSLStatus(this.nativeRef);
            AppMethodBeat.o(16845);
            return native_SSLStatus;
        }

        @Override
        public final void SSLConnect() {
            AppMethodBeat.i(16846);
            native_SSLConnect(this.nativeRef);
            AppMethodBeat.o(16846);
        }

        @Override
        public final void SSLClose() {
            AppMethodBeat.i(16847);
            native_SSLClose(this.nativeRef);
            AppMethodBeat.o(16847);
        }

        @Override
        public final byte[] SSLRead() {
            AppMethodBeat.i(16848);
            byte[] native_SSLRead = native_SSLRead(this.nativeRef);
            AppMethodBeat.o(16848);
            return native_SSLRead;
        }

        @Override
        public final int SSLWrite(byte[] bytes) {
            AppMethodBeat.i(16849);
            int native_SSLWrite = native_SSLWrite(this.nativeRef, bytes);
            AppMethodBeat.o(16849);
            return native_SSLWrite;
        }

        @Override
        public final SSLError SSLErrno() {
            AppMethodBeat.i(16850);
            SSLError native_SSLErrno = native_SSLErrno(this.nativeRef);
            AppMethodBeat.o(16850);
            return native_SSLErrno;
        }

        @Override
        public final String SSLErrmsg() {
            AppMethodBeat.i(16851);
            String native_SSLErrmsg = native_SSLErrmsg(this.nativeRef);
            AppMethodBeat.o(16851);
            return native_SSLErrmsg;
        }

        @Override
        public final void sendInNative(int len, String addr) {
            AppMethodBeat.i(16852);
            native_sendInNative(this.nativeRef, len, addr);
            AppMethodBeat.o(16852);
        }

        private native void nativeDestroy(long ref);

        private native boolean native_initSSL(long ref, int protoid, String host);

        private native void native_sendInNative(long ref, int len, String data);

        private native SSLState native_SSLStatus(long ref);

        private native void native_SSLConnect(long ref);

        private native void native_SSLClose(long ref);

        private native byte[] native_SSLRead(long ref);

        private native int native_SSLWrite(long ref, byte[] data);

        private native SSLError native_SSLErrno(long ref);

        private native String native_SSLErrmsg(long ref);
    }
}
