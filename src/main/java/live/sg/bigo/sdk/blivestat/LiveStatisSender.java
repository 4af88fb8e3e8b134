/*
 * Defines a Binder interface for sending raw byte payloads and named key/value stat records
 * between processes. Stub is the receiving side: it checks the interface token, reads the
 * arguments back in the same order the Proxy wrote them, and calls the abstract methods. Proxy is
 * the calling side: it writes the arguments into a Parcel, makes a synchronous transact with code
 * 1 or 2, and rethrows any exception the remote side reported. Both sides must agree on the
 * descriptor string, the transaction codes and the order of the arguments.
 */
package live.sg.bigo.sdk.blivestat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

public interface LiveStatisSender extends IInterface {
    void sendData(byte[] data, int code, boolean flag) throws RemoteException;

    void sendStats(String name, String[] keys, String[] values, boolean flag) throws RemoteException;

    public static abstract class Stub extends Binder implements LiveStatisSender {
        public Stub() {
            // Registers this object as the local implementation for the descriptor, so a binder
            // lookup in the same process gets this object directly instead of a proxy.
            attachInterface(this, "live.sg.bigo.sdk.blivestat.IBLiveStatisSender");
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // IBinder.INTERFACE_TRANSACTION is answered with the descriptor and has no interface token
            // to enforce.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        data.enforceInterface("live.sg.bigo.sdk.blivestat.IBLiveStatisSender");
                        // Java evaluates arguments left to right, so the reads match
                        // Proxy.sendData's writes: byte array, int, then the boolean sent as an
                        // int where any nonzero value means true.
                        sendData(data.createByteArray(), data.readInt(), data.readInt() != 0);
                        // Marks the reply as successful, so the caller's readException returns
                        // normally.
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("live.sg.bigo.sdk.blivestat.IBLiveStatisSender");
                        // Keys and values arrive as two separate arrays, read in the order
                        // Proxy.sendStats wrote them.
                        sendStats(data.readString(), data.createStringArray(), data.createStringArray(), data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    default:
                        // Codes other than 1 and 2 fall through to Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("live.sg.bigo.sdk.blivestat.IBLiveStatisSender");
                return true;
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side wrapper around a remote IBinder; each call packs its arguments and blocks
         * until the remote reply comes back.
         */
        public static final class Proxy implements LiveStatisSender {
            private IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void sendData(byte[] data, int code, boolean flag) throws RemoteException {
                // The AppMethodBeat i/o calls bracket the method for tracing, and the o call sits
                // in finally so it runs on every exit.
                AppMethodBeat.i(14296);
                android.os.Parcel request = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    request.writeInterfaceToken("live.sg.bigo.sdk.blivestat.IBLiveStatisSender");
                    request.writeByteArray(data);
                    request.writeInt(code);
                    request.writeInt(flag ? 1 : 0);
                    // Code 1 selects case 1 in Stub.onTransact, and flags 0 makes the call wait
                    // for the reply.
                    this.remote.transact(1, request, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    request.recycle();
                    AppMethodBeat.o(14296);
                }
            }

            @Override
            public final void sendStats(String name, String[] keys, String[] values, boolean flag) throws RemoteException {
                AppMethodBeat.i(14297);
                android.os.Parcel request = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    request.writeInterfaceToken("live.sg.bigo.sdk.blivestat.IBLiveStatisSender");
                    request.writeString(name);
                    request.writeStringArray(keys);
                    request.writeStringArray(values);
                    request.writeInt(flag ? 1 : 0);
                    this.remote.transact(2, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                    AppMethodBeat.o(14297);
                }
            }
        }
    }
}
