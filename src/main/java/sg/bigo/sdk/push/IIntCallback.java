/*
 * Defines a Binder callback interface with two methods that each pass one int across processes.
 * asInterface gives callers the local stub when the binder lives in their own process and
 * otherwise wraps it in a proxy. The proxy writes the interface descriptor and the int into a
 * Parcel and sends it as transaction 1 or 2. The stub's onTransact reads them back and dispatches
 * to onFirstValue or onSecondValue, so both sides must agree on the descriptor string and on these
 * codes.
 */
package sg.bigo.sdk.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

public interface IIntCallback extends IInterface {

    public static abstract class IIntCallbackStub extends Binder implements IIntCallback {
        /**
         * Must be identical in proxy and stub, because enforceInterface on the receiving side
         * checks the token that the proxy writes.
         */
        private static final String DESCRIPTOR = "sg.bigo.sdk.push.IIntCallback";

        static final class IIntCallbackProxy implements IIntCallback {
            private IBinder remote;

            IIntCallbackProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onFirstValue(int result) throws RemoteException {
                AppMethodBeat.i(25252);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IIntCallbackStub.DESCRIPTOR);
                    data.writeInt(result);
                    // Flags 0 makes this a two-way call that blocks until the stub has replied;
                    // readException then rethrows any exception the stub wrote into the reply.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                    AppMethodBeat.o(25252);
                }
            }

            @Override
            public final void onSecondValue(int result) throws RemoteException {
                AppMethodBeat.i(25253);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IIntCallbackStub.DESCRIPTOR);
                    data.writeInt(result);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                    AppMethodBeat.o(25253);
                }
            }
        }

        public IIntCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIntCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process binder yields the stub itself, so calls are direct; any other binder
            // gets a proxy that marshals each call.
            if (iin == null || !(iin instanceof IIntCallback)) {
                return new IIntCallbackProxy(obj);
            }
            return (IIntCallback) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // IBinder.INTERFACE_TRANSACTION is answered with the descriptor. Unknown codes fall
            // through to Binder's default handling.
            switch (code) {
                case 1:
                    // enforceInterface throws SecurityException when the caller's token differs
                    // from DESCRIPTOR, so a mismatched caller never reaches onFirstValue.
                    data.enforceInterface(DESCRIPTOR);
                    onFirstValue(data.readInt());
                    // Writing no exception lets the proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    onSecondValue(data.readInt());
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

    void onFirstValue(int i) throws RemoteException;

    void onSecondValue(int i) throws RemoteException;
}
