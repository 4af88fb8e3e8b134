/*
 * Defines the Binder interface a client process uses to reach the server: requests, push
 * registration and removal, send removal, and handing over the client's own callback binder. The
 * proxy marshals each call into a one-way transaction, and the stub's onTransact unpacks it and
 * calls the abstract method with the same transaction code. Code 5 is the link back. It carries
 * the client's IPCClientAidlHandler binder, which the stub turns into a local object or a proxy so
 * that onResponse and onPush can later be called on it. asInterface chooses between the local stub
 * and a new proxy for any binder it is given.
 */
package live.sg.bigo.sdk.network.ipc.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;

public interface IPCServerAidlHandler extends IInterface {
    void handleRequest(IPCRequestEntity iPCRequestEntity) throws RemoteException;

    void registerClient(IPCClientAidlHandler iIPCClientAidlHandler) throws RemoteException;

    void registerPush(IPCRegPushEntity iPCRegPushEntity) throws RemoteException;

    void removeSend(IPCRemoveSendEntity iPCRemoveSendEntity) throws RemoteException;

    void unregisterPush(IPCUnRegPushEntity iPCUnRegPushEntity) throws RemoteException;

    /**
     * Server-side base: a subclass implements the five methods and receives them from onTransact,
     * which runs on Binder threads for remote calls.
     */
    public static abstract class IPCServerAidlHandlerStub extends Binder implements IPCServerAidlHandler {

        static final class IPCServerAidlHandlerProxy implements IPCServerAidlHandler {
            private IBinder remote;

            IPCServerAidlHandlerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void handleRequest(IPCRequestEntity event) throws RemoteException {
                AppMethodBeat.i(14352);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("live.sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler");
                    // Presence flag: 1 followed by the entity's parcel form, or 0 alone for null;
                    // onTransact reads them in the same order.
                    if (event != null) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // One-way transaction (flag 1): handleRequest returns once the parcel is
                    // handed to Binder, so no result or remote exception comes back from this
                    // call.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(14352);
                }
            }

            @Override
            public final void registerPush(IPCRegPushEntity event) throws RemoteException {
                AppMethodBeat.i(14353);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("live.sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler");
                    if (event != null) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Codes 1 to 5 are matched one-for-one in onTransact; changing a number here
                    // requires the same change there.
                    this.remote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(14353);
                }
            }

            @Override
            public final void unregisterPush(IPCUnRegPushEntity event) throws RemoteException {
                AppMethodBeat.i(14354);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("live.sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler");
                    if (event != null) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(3, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(14354);
                }
            }

            @Override
            public final void removeSend(IPCRemoveSendEntity event) throws RemoteException {
                AppMethodBeat.i(14355);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("live.sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler");
                    if (event != null) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(4, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(14355);
                }
            }

            @Override
            public final void registerClient(IPCClientAidlHandler proxy) throws RemoteException {
                AppMethodBeat.i(14356);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("live.sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler");
                    // Only the client handler's binder is written, not any entity data; null is
                    // allowed and reaches registerClient as null.
                    _data.writeStrongBinder(proxy != null ? proxy.asBinder() : null);
                    this.remote.transact(5, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(14356);
                }
            }
        }

        /**
         * attachInterface makes queryLocalInterface on this binder return this object, which is
         * what asInterface checks.
         */
        public IPCServerAidlHandlerStub() {
            attachInterface(this, "live.sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler");
        }

        /**
         * Turns a binder into the interface. A null binder gives null, a binder whose local
         * interface is a server handler in this process is returned as is, and any other binder
         * gets a new proxy. For example, passing the binder of a stub created in this process
         * returns that same stub, so calls skip parcelling entirely.
         */
        public static IPCServerAidlHandler asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface("live.sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler");
            // The instanceof check stops a local object registered under the same descriptor, but
            // of another type, from being cast.
            if (iin == null || !(iin instanceof IPCServerAidlHandler)) {
                return new IPCServerAidlHandlerProxy(binder);
            }
            return (IPCServerAidlHandler) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // These hold the unparcelled argument for each case; each stays null when the presence
            // flag read is 0.
            IPCRequestEntity event = null;
            IPCRegPushEntity regPushEvent = null;
            IPCUnRegPushEntity unRegPushEvent = null;
            IPCRemoveSendEntity removeSendEvent = null;
            IPCClientAidlHandler proxy = null;
            // For IBinder.INTERFACE_TRANSACTION the descriptor is written as the reply.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        // enforceInterface reads the token the proxy wrote first and rejects a
                        // parcel that carries a different descriptor.
                        data.enforceInterface("live.sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler");
                        if (data.readInt() != 0) {
                            event = IPCRequestEntity.CREATOR.createFromParcel(data);
                        }
                        // Each handled case returns true and writes nothing to reply, matching the
                        // one-way calls made by the proxy.
                        handleRequest(event);
                        return true;
                    case 2:
                        data.enforceInterface("live.sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler");
                        if (data.readInt() != 0) {
                            regPushEvent = IPCRegPushEntity.CREATOR.createFromParcel(data);
                        }
                        registerPush(regPushEvent);
                        return true;
                    case 3:
                        data.enforceInterface("live.sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler");
                        if (data.readInt() != 0) {
                            unRegPushEvent = IPCUnRegPushEntity.CREATOR.createFromParcel(data);
                        }
                        unregisterPush(unRegPushEvent);
                        return true;
                    case 4:
                        data.enforceInterface("live.sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler");
                        if (data.readInt() != 0) {
                            removeSendEvent = IPCRemoveSendEntity.CREATOR.createFromParcel(data);
                        }
                        removeSend(removeSendEvent);
                        return true;
                    case 5:
                        data.enforceInterface("live.sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler");
                        IBinder clientBinder = data.readStrongBinder();
                        if (clientBinder != null) {
                            // This is the same wrapping asInterface does, but for the client
                            // interface: a binder from this process yields its stub, a foreign one
                            // gets a new proxy, and a null binder leaves proxy null.
                            IInterface iin = clientBinder.queryLocalInterface("live.sg.bigo.sdk.network.ipc.bridge.IIPCClientAidlHandler");
                            if (iin == null || !(iin instanceof IPCClientAidlHandler)) {
                                proxy = new IPCClientAidlHandler.IPCClientAidlHandlerStub.IPCClientAidlHandlerProxy(clientBinder);
                            } else {
                                proxy = (IPCClientAidlHandler) iin;
                            }
                        }
                        registerClient(proxy);
                        return true;
                    default:
                        // Other codes go to Binder's own handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("live.sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler");
                return true;
            }
        }
    }

}
