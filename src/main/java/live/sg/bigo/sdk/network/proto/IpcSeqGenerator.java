/*
 * Binder interface with one call, nextSeq, that hands out an int across processes. Stub is the
 * receiving side. asInterface gives callers the Stub itself when the binder lives in the same
 * process; otherwise it wraps the binder in Proxy, which sends transaction 1 and reads the reply
 * that onTransact writes. The descriptor string must be the same in the Stub constructor,
 * asInterface, onTransact and Proxy, or the interface check fails.
 */
package live.sg.bigo.sdk.network.proto;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

public interface IpcSeqGenerator extends IInterface {
    int nextSeq() throws RemoteException;

    public static abstract class Stub extends Binder implements IpcSeqGenerator {
        public Stub() {
            attachInterface(this, "live.sg.bigo.sdk.network.ipc.IIPCSeqGenerator");
        }

        /**
         * A null binder yields null rather than a proxy.
         */
        public static IpcSeqGenerator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("live.sg.bigo.sdk.network.ipc.IIPCSeqGenerator");
            // The local object is used only if it implements this interface; any other local
            // object, or none, gets a Proxy that goes through transact.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IpcSeqGenerator)) {
                return new Proxy(binder);
            }
            return (IpcSeqGenerator) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                case 1:
                    parcel.enforceInterface("live.sg.bigo.sdk.network.ipc.IIPCSeqGenerator");
                    // The parameter i is reused to hold the result. The reply is written as the
                    // no-exception marker, then the int, which is the order Proxy reads them back.
                    i = nextSeq();
                    parcel2.writeNoException();
                    parcel2.writeInt(i);
                    return true;
                // Binder INTERFACE_TRANSACTION: reply with the interface descriptor
                case IBinder.INTERFACE_TRANSACTION:
                    parcel2.writeString("live.sg.bigo.sdk.network.ipc.IIPCSeqGenerator");
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static final class Proxy implements IpcSeqGenerator {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final int nextSeq() throws RemoteException {
                AppMethodBeat.i(14311);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("live.sg.bigo.sdk.network.ipc.IIPCSeqGenerator");
                    // Flags 0 make this a blocking two-way call, so the reply parcel is filled
                    // before readInt runs.
                    this.remote.transact(1, obtain, obtain2, 0);
                    // Rethrows any exception the remote side wrote in place of the no-exception
                    // marker, before the int is read.
                    obtain2.readException();
                    int readInt = obtain2.readInt();
                    return readInt;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(14311);
                }
            }
        }
    }
}
