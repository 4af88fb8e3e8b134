/*
 * Defines a Binder listener with one method, onConnStatChanged, that passes an int mode across
 * processes. asInterface returns the local stub for a same-process binder and a proxy otherwise.
 * The proxy sends the descriptor and the int as transaction 1, which the stub checks and then
 * dispatches.
 */
package sg.bigo.sdk.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

public interface ILinkdConnStatListener extends IInterface {

    public static abstract class ILinkdConnStatListenerStub extends Binder implements ILinkdConnStatListener {
        private static final String DESCRIPTOR = "sg.bigo.sdk.push.ILinkdConnStatListener";

        static final class ILinkdConnStatListenerProxy implements ILinkdConnStatListener {
            private IBinder remote;

            ILinkdConnStatListenerProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onConnStatChanged(int mode) throws RemoteException {
                AppMethodBeat.i(25254);
                // Both parcels come from the shared pool and are recycled in finally even if the
                // call throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ILinkdConnStatListenerStub.DESCRIPTOR);
                    _data.writeInt(mode);
                    // Flags 0 makes the call block until the listener replies, and readException
                    // rethrows an exception reported by the stub.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                    AppMethodBeat.o(25254);
                }
            }
        }

        public ILinkdConnStatListenerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILinkdConnStatListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface finds the stub only when it lives in this process; a remote
            // binder is wrapped in a new proxy on each call.
            if (iin == null || !(iin instanceof ILinkdConnStatListener)) {
                return new ILinkdConnStatListenerProxy(obj);
            }
            return (ILinkdConnStatListener) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // IBinder.INTERFACE_TRANSACTION is answered with the descriptor. Any code other than 1
            // goes to Binder's default handling.
            switch (code) {
                case 1:
                    // Rejects a caller whose interface token differs from DESCRIPTOR by throwing
                    // SecurityException before the listener runs.
                    data.enforceInterface(DESCRIPTOR);
                    onConnStatChanged(data.readInt());
                    reply.writeNoException();
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onConnStatChanged(int i) throws RemoteException;
}
