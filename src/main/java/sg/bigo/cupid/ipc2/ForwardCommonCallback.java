/*
 * Carries a forwarding result across processes as a binder interface with two calls:
 * onForwardResult under code 1 and onForwardStatus under code 2. The receiver extends Stub, and
 * the sender gets an instance from asInterface. asInterface returns the Stub directly in the same
 * process and otherwise wraps the binder in Proxy. Each Proxy method writes the interface token
 * and its arguments into a Parcel, and onTransact checks the token and reads them back in the same
 * order.
 */
package sg.bigo.cupid.ipc2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of LbsService.sendForward: the forwarded response (its uri, payload, the
 * temporary cookie and the next login step), or the status code when there is none.
 */
public interface ForwardCommonCallback extends IInterface {
    void onForwardResult(int resUri, byte[] payload, byte[] cookie, int nextStep) throws RemoteException;

    void onForwardStatus(int resCode) throws RemoteException;

    abstract class Stub extends Binder implements ForwardCommonCallback {
        static final String DESCRIPTOR = "sg.bigo.cupid.ipc2.ForwardCommonCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ForwardCommonCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local match means the binder lives in this process, so calls skip the Proxy and go
            // straight to the Stub.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ForwardCommonCallback) {
                return (ForwardCommonCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the descriptor query, so a caller can check which interface it has
                    // reached.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // The read order int, bytes, bytes, int mirrors Proxy.onForwardResult. The two
                    // byte arrays look the same on the wire, so swapping them on one side swaps
                    // payload and cookie.
                    onForwardResult(data.readInt(), data.createByteArray(), data.createByteArray(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    onForwardStatus(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    // Codes other than 1 and 2 go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static final class Proxy implements ForwardCommonCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onForwardResult(int resUri, byte[] payload, byte[] cookie, int nextStep) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resUri);
                    data.writeByteArray(payload);
                    data.writeByteArray(cookie);
                    data.writeInt(nextStep);
                    // Code 1 with flags 0 is a synchronous call that waits until the receiver's
                    // onForwardResult returns. readException rethrows whatever the receiver
                    // reported.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onForwardStatus(int resCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resCode);
                    // Code 2 must match the case in onTransact that calls onForwardStatus. A
                    // different number would reach Binder's default handling instead.
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
