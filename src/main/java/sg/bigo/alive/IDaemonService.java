/*
 * Defines a one-method Binder interface for asking a daemon service to start, tagged with a source
 * string. The nested stub is implemented on the service side and unpacks incoming transactions.
 * Its proxy is used by clients in other processes, and it packs the call into a one-way
 * transaction with code 1. asInterface picks between them: a same-process caller gets the local
 * object back, and anyone else gets a proxy.
 */
package sg.bigo.alive;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

public interface IDaemonService extends IInterface {
    void startDaemonService(String source) throws RemoteException;

    /**
     * Subclasses supply startDaemonService. The constructor registers the descriptor so that
     * queryLocalInterface can find this object.
     */
    public static abstract class DaemonServiceStub extends Binder implements IDaemonService {
        public DaemonServiceStub() {
            attachInterface(this, "sg.bigo.alive.IDaemonService");
        }

        public static IDaemonService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("sg.bigo.alive.IDaemonService");
            // A binder from another process has no local interface registered, so it is wrapped in
            // a proxy that marshals calls.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IDaemonService)) {
                return new DaemonServiceProxy(binder);
            }
            return (IDaemonService) queryLocalInterface;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Rejects a parcel whose interface token is not this descriptor before the
                    // argument is read.
                    data.enforceInterface("sg.bigo.alive.IDaemonService");
                    startDaemonService(data.readString());
                    return true;
                // Answers with the descriptor so the remote side can check which interface it
                // reached.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("sg.bigo.alive.IDaemonService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        static final class DaemonServiceProxy implements IDaemonService {
            private IBinder remote;

            DaemonServiceProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override // sg.bigo.alive.IDaemonService
            public final void startDaemonService(String source) throws RemoteException {
                AppMethodBeat.i(10050);
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.alive.IDaemonService");
                    obtain.writeString(source);
                    // Flag 1 is FLAG_ONEWAY with a null reply, so the call returns without waiting
                    // and the stub writes no reply.
                    this.remote.transact(1, obtain, null, 1);
                } finally {
                    // The parcel goes back to the pool even if transact throws.
                    obtain.recycle();
                    AppMethodBeat.o(10050);
                }
            }
        }
    }
}
