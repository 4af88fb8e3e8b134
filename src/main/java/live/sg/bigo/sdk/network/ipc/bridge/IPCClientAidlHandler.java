/*
 * Defines the Binder interface a server uses to deliver responses and pushes into a client
 * process. It pairs a stub that receives transactions with a proxy that sends them. The proxy
 * writes the interface token, a presence flag and the entity into a Parcel and fires a one-way
 * transaction. The stub's onTransact checks the token, reads the flag, rebuilds the entity through
 * its CREATOR and calls the matching abstract method. Code 1 carries onResponse and code 2 carries
 * onPush on both sides, so the numbers must stay in step.
 */
package live.sg.bigo.sdk.network.ipc.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCResponseEntity;

public interface IPCClientAidlHandler extends IInterface {
    void onPush(IPCPushEntity iPCPushEntity) throws RemoteException;

    void onResponse(IPCResponseEntity iPCResponseEntity) throws RemoteException;

    /**
     * Subclass this in the receiving process and implement onResponse and onPush; the base class
     * routes incoming Binder transactions to them.
     */
    public static abstract class IPCClientAidlHandlerStub extends Binder implements IPCClientAidlHandler {

        /**
         * Wraps a remote binder so that calls made here are marshalled and sent to the stub in the
         * other process.
         */
        static final class IPCClientAidlHandlerProxy implements IPCClientAidlHandler {
            private IBinder remote;

            IPCClientAidlHandlerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onResponse(IPCResponseEntity event) throws RemoteException {
                AppMethodBeat.i(14350);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("live.sg.bigo.sdk.network.ipc.bridge.IIPCClientAidlHandler");
                    // The leading int tells the reader whether an entity follows; a null event is
                    // sent as 0 and arrives as null.
                    if (event != null) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 1 is IBinder.FLAG_ONEWAY: the call returns without waiting for the
                    // receiver, no reply parcel is used, and exceptions thrown by the receiver are
                    // not reported back here.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws RemoteException.
                    _data.recycle();
                    AppMethodBeat.o(14350);
                }
            }

            @Override
            public final void onPush(IPCPushEntity event) throws RemoteException {
                AppMethodBeat.i(14351);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("live.sg.bigo.sdk.network.ipc.bridge.IIPCClientAidlHandler");
                    if (event != null) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 2 must match the onPush case in onTransact below.
                    this.remote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(14351);
                }
            }
        }

        public IPCClientAidlHandlerStub() {
            // Registering this object under the descriptor lets a same-process queryLocalInterface
            // return it directly instead of a proxy.
            attachInterface(this, "live.sg.bigo.sdk.network.ipc.bridge.IIPCClientAidlHandler");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IPCResponseEntity event = null;
            IPCPushEntity pushEvent = null;
            // IBinder.INTERFACE_TRANSACTION is answered with the descriptor instead of being
            // dispatched.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        data.enforceInterface("live.sg.bigo.sdk.network.ipc.bridge.IIPCClientAidlHandler");
                        if (data.readInt() != 0) {
                            event = IPCResponseEntity.CREATOR.createFromParcel(data);
                        }
                        onResponse(event);
                        return true;
                    case 2:
                        data.enforceInterface("live.sg.bigo.sdk.network.ipc.bridge.IIPCClientAidlHandler");
                        if (data.readInt() != 0) {
                            pushEvent = IPCPushEntity.CREATOR.createFromParcel(data);
                        }
                        onPush(pushEvent);
                        return true;
                    default:
                        // Unknown codes go to Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("live.sg.bigo.sdk.network.ipc.bridge.IIPCClientAidlHandler");
                return true;
            }
        }
    }

}
