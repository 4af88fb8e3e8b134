/*
 * Binder interface for two one-way callbacks, onComplete and onResult, used across processes.
 * asInterface returns the local object when the binder lives in this process, and otherwise wraps
 * it in a Proxy. Proxy writes the descriptor and any argument into a Parcel and sends transaction
 * 1 or 2. Stub.onTransact checks the descriptor and calls the matching method. Because both calls
 * are one-way, no reply is read or written.
 */
package sg.bigo.cupid.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

public interface IResultListener extends IInterface {

    void onComplete() throws RemoteException;

    void onResult(int resultCode) throws RemoteException;

    abstract class Stub extends Binder implements IResultListener {

        static final class Proxy implements IResultListener {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onComplete() throws RemoteException {
                AppMethodBeat.i(48542);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("sg.bigo.cupid.ipc.IResultListener");
                    // Flag 1 marks the call as one-way: transact returns without waiting, so no
                    // reply Parcel is passed and exceptions from the implementation do not come
                    // back here.
                    remote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(48542);
                }
            }

            @Override
            public void onResult(int resultCode) throws RemoteException {
                AppMethodBeat.i(48543);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("sg.bigo.cupid.ipc.IResultListener");
                    data.writeInt(resultCode);
                    // Code 2 pairs with case 2 in onTransact, which reads the single int written
                    // above.
                    remote.transact(2, data, null, 1);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(48543);
                }
            }
        }

        public Stub() {
            attachInterface(this, "sg.bigo.cupid.ipc.IResultListener");
        }

        public static IResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("sg.bigo.cupid.ipc.IResultListener");
            // queryLocalInterface returns null for a binder from another process, so those calls
            // go through Proxy; in-process callers get the Stub itself and skip parceling.
            if (iin == null || !(iin instanceof IResultListener)) {
                return new Proxy(obj);
            }
            return (IResultListener) iin;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        // enforceInterface rejects a Parcel whose token is not this descriptor
                        // before any argument is read.
                        data.enforceInterface("sg.bigo.cupid.ipc.IResultListener");
                        onComplete();
                        return true;
                    case 2:
                        data.enforceInterface("sg.bigo.cupid.ipc.IResultListener");
                        onResult(data.readInt());
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("sg.bigo.cupid.ipc.IResultListener");
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
