/*
 * Defines a cross-process contract for a message service and the Android Binder stub and proxy
 * pair that carries it. A caller gets an instance from asInterface: an object in the same process
 * is used directly, and a remote binder is wrapped in a proxy. The proxy writes an interface token
 * and the arguments into a Parcel, then calls transact with a fixed code per method (1 to 10). The
 * stub's onTransact checks that token, reads the arguments back in the same order and calls the
 * method a subclass implements. Calls returning void go one-way with no reply; the others wait for
 * a reply that carries an exception status and then a result.
 */
package sg.bigo.sdk.message.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.ISendMessageInternalListener;
import sg.bigo.sdk.message.datatype.BigoMessage;

public interface ServiceMessageManager extends IInterface {

    /**
     * Sent one-way as code 1, so the caller does not wait for the flush to happen.
     */
    void flush() throws RemoteException;

    IBinder getService(String name) throws RemoteException;

    boolean sendMessage(BigoMessage msg) throws RemoteException;

    void saveMessage(BigoMessage msg) throws RemoteException;

    void sendMessages(BigoMessage[] messages) throws RemoteException;

    void deleteMessagesByIds(long[] localIds) throws RemoteException;

    void clearChats(IMChatKey[] chats) throws RemoteException;

    void stop() throws RemoteException;

    /**
     * Sent as code 2 and waits for the boolean result; originFlag travels as a single byte.
     */
    boolean sendMessageWithFlag(BigoMessage msg, byte originFlag) throws RemoteException;

    boolean sendMessageWithListener(BigoMessage msg, byte originFlag, ISendMessageInternalListener listener, boolean isUrgent) throws RemoteException;

    public abstract class ServiceMessageManagerStub extends Binder implements ServiceMessageManager {
        public ServiceMessageManagerStub() {
            // Registering this object under the descriptor makes queryLocalInterface on it return
            // this instance, so callers in the same process skip marshalling.
            this.attachInterface(this, "sg.bigo.sdk.message.service.IServiceMessageManager");
        }

        /**
         * For example, a binder from another process yields null from queryLocalInterface, so a
         * new proxy wraps it; a null binder yields null.
         */
        public static ServiceMessageManager asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
            if (iInterface != null && iInterface instanceof ServiceMessageManager)
                return (ServiceMessageManager) iInterface;
            return new ServiceMessageManagerProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ISendMessageInternalListener iSendMessageInternalListener;
            boolean bool;
            // An interface query skips the switch and is answered with the descriptor at the end.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    default:
                        return super.onTransact(code, data, reply, flags);
                    // Two-way: the reply holds the no-exception marker and then the binder, which
                    // may be null. This is the order the proxy's getService reads it back.
                    case 10: {
                        data.enforceInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
                        IBinder service = getService(data.readString());
                        reply.writeNoException();
                        reply.writeStrongBinder(service);
                        return true;
                    }
                    // Codes 9 down to 5 correspond to proxy calls sent with the one-way flag, so
                    // nothing is written to the reply.
                    case 9:
                        data.enforceInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
                        stop();
                        return true;
                    case 8:
                        data.enforceInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
                        // The array is rebuilt element by element with IMChatKey.CREATOR,
                        // mirroring writeTypedArray on the proxy side.
                        clearChats(data.createTypedArray(IMChatKey.CREATOR));
                        return true;
                    case 7:
                        data.enforceInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
                        deleteMessagesByIds(data.createLongArray());
                        return true;
                    case 6:
                        data.enforceInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
                        sendMessages(data.createTypedArray(BigoMessage.CREATOR));
                        return true;
                    case 5: {
                        data.enforceInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
                        BigoMessage bigoMessage;
                        // A leading 0 means the caller passed null; any other value means a
                        // serialized BigoMessage follows.
                        if (data.readInt() != 0) {
                            bigoMessage = BigoMessage.CREATOR.createFromParcel(data);
                        } else {
                            bigoMessage = null;
                        }
                        saveMessage(bigoMessage);
                        return true;
                    }
                    case 4: {
                        data.enforceInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
                        BigoMessage bigoMessage;
                        if (data.readInt() != 0) {
                            bigoMessage = BigoMessage.CREATOR.createFromParcel(data);
                        } else {
                            bigoMessage = null;
                        }
                        // code is reused to hold the boolean result as 1 or 0 for the reply.
                        code = sendMessage(bigoMessage) ? 1 : 0;
                        reply.writeNoException();
                        reply.writeInt(code);
                        return true;
                    }
                    case 3: {
                        data.enforceInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
                        BigoMessage bigoMessage;
                        if (data.readInt() != 0) {
                            bigoMessage = BigoMessage.CREATOR.createFromParcel(data);
                        } else {
                            bigoMessage = null;
                        }
                        // The read order is message, flag byte, listener binder, then the urgency
                        // int. Reading these out of order would misparse every later field.
                        byte b = data.readByte();
                        IBinder iBinder = data.readStrongBinder();
                        // A null binder gives a null listener. A binder from this process is cast
                        // and used directly, and a binder from another process is wrapped so
                        // callbacks go back over Binder.
                        if (iBinder != null) {
                            IInterface iInterface = iBinder.queryLocalInterface("sg.bigo.sdk.message.ISendMessageInternalListener");
                            if (iInterface != null && iInterface instanceof ISendMessageInternalListener)
                                iSendMessageInternalListener = (ISendMessageInternalListener) iInterface;
                            else
                                iSendMessageInternalListener = new ISendMessageInternalListener.Stub.Proxy(iBinder);
                        } else {
                            iSendMessageInternalListener = null;
                        }
                        // Any nonzero int reads as urgent, matching the 1 or 0 the proxy writes.
                        if (data.readInt() != 0) {
                            bool = true;
                        } else {
                            bool = false;
                        }
                        code = sendMessageWithListener(bigoMessage, b, iSendMessageInternalListener, bool) ? 1 : 0;
                        reply.writeNoException();
                        reply.writeInt(code);
                        return true;
                    }
                    case 2: {
                        data.enforceInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
                        BigoMessage bigoMessage;
                        if (data.readInt() != 0) {
                            bigoMessage = BigoMessage.CREATOR.createFromParcel(data);
                        } else {
                            bigoMessage = null;
                        }
                        // The flag byte is read after the message, the same order
                        // sendMessageWithFlag writes it.
                        code = sendMessageWithFlag(bigoMessage, data.readByte()) ? 1 : 0;
                        reply.writeNoException();
                        reply.writeInt(code);
                        return true;
                    }
                    // Code 1 breaks out of the switch and is handled just below it as flush.
                    case 1:
                        break;
                }
                data.enforceInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
                flush();
                return true;
            }
            // Answering with the descriptor lets the caller confirm which interface this binder
            // implements.
            reply.writeString("sg.bigo.sdk.message.service.IServiceMessageManager");
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side for a service in another process. Each method marshals its arguments and
         * forwards them to the wrapped remote binder.
         */
        static final class ServiceMessageManagerProxy implements ServiceMessageManager {
            private IBinder remote;

            ServiceMessageManagerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void flush() throws RemoteException {
                AppMethodBeat.i(16387);
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
                    // Flag 1 makes the transaction one-way: no reply parcel is passed, and
                    // transact returns without waiting for the service.
                    this.remote.transact(1, parcel1, null, 1);
                    return;
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    parcel1.recycle();
                    AppMethodBeat.o(16387);
                }
            }

            @Override
            public final boolean sendMessageWithFlag(BigoMessage msg, byte originFlag) throws RemoteException {
                AppMethodBeat.i(16388);
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
                    // Writes 1 followed by the message, or 0 for null, which the stub's readInt
                    // check decodes.
                    if (msg != null) {
                        parcel1.writeInt(1);
                        msg.writeToParcel(parcel1, 0);
                    } else {
                        parcel1.writeInt(0);
                    }
                    parcel1.writeByte(originFlag);
                    this.remote.transact(2, parcel1, parcel2, 0);
                    // readException rethrows an exception reported by the service. Otherwise the
                    // next int is the result, and any nonzero value is treated as true.
                    parcel2.readException();
                    int i = parcel2.readInt();
                    boolean bool = false;
                    if (i != 0)
                        bool = true;
                    return bool;
                } finally {
                    // Both parcels are recycled whether the call returns or throws.
                    parcel2.recycle();
                    parcel1.recycle();
                    AppMethodBeat.o(16388);
                }
            }

            @Override
            public final boolean sendMessageWithListener(BigoMessage msg, byte originFlag, ISendMessageInternalListener listener, boolean isUrgent) throws RemoteException {
                AppMethodBeat.i(16389);
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
                    if (msg != null) {
                        parcel1.writeInt(1);
                        msg.writeToParcel(parcel1, 0);
                    } else {
                        parcel1.writeInt(0);
                    }
                    parcel1.writeByte(originFlag);
                    // The listener is sent as its binder so the service can call back into this
                    // process; a null listener is sent as a null binder.
                    parcel1.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // The boolean goes as 1 or 0, because the stub reads it as an int.
                    parcel1.writeInt(isUrgent ? 1 : 0);
                    this.remote.transact(3, parcel1, parcel2, 0);
                    parcel2.readException();
                    int i = parcel2.readInt();
                    boolean bool = false;
                    if (i != 0)
                        bool = true;
                    return bool;
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                    AppMethodBeat.o(16389);
                }
            }

            @Override
            public final boolean sendMessage(BigoMessage msg) throws RemoteException {
                AppMethodBeat.i(16390);
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
                    if (msg != null) {
                        parcel1.writeInt(1);
                        msg.writeToParcel(parcel1, 0);
                    } else {
                        parcel1.writeInt(0);
                    }
                    // Unlike saveMessage, this call is two-way, so it blocks until the service
                    // returns its result or an exception.
                    this.remote.transact(4, parcel1, parcel2, 0);
                    parcel2.readException();
                    int i = parcel2.readInt();
                    boolean bool = false;
                    if (i != 0)
                        bool = true;
                    return bool;
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                    AppMethodBeat.o(16390);
                }
            }

            @Override
            public final void saveMessage(BigoMessage msg) throws RemoteException {
                AppMethodBeat.i(16391);
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
                    if (msg != null) {
                        parcel1.writeInt(1);
                        msg.writeToParcel(parcel1, 0);
                    } else {
                        parcel1.writeInt(0);
                    }
                    // One-way, so the caller learns neither whether the save succeeded nor whether
                    // the service threw.
                    this.remote.transact(5, parcel1, null, 1);
                    return;
                } finally {
                    parcel1.recycle();
                    AppMethodBeat.o(16391);
                }
            }

            @Override
            public final void sendMessages(BigoMessage[] messages) throws RemoteException {
                AppMethodBeat.i(16392);
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
                    // writeTypedArray writes the length and then each element with flags 0. The
                    // stub rebuilds the array with BigoMessage.CREATOR.
                    parcel1.writeTypedArray(messages, 0);
                    this.remote.transact(6, parcel1, null, 1);
                    return;
                } finally {
                    parcel1.recycle();
                    AppMethodBeat.o(16392);
                }
            }

            @Override
            public final void deleteMessagesByIds(long[] localIds) throws RemoteException {
                AppMethodBeat.i(16393);
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
                    // Pairs with createLongArray on the stub side, which restores the same length
                    // and values.
                    parcel1.writeLongArray(localIds);
                    this.remote.transact(7, parcel1, null, 1);
                    return;
                } finally {
                    parcel1.recycle();
                    AppMethodBeat.o(16393);
                }
            }

            @Override
            public final void clearChats(IMChatKey[] chats) throws RemoteException {
                AppMethodBeat.i(16394);
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
                    // Written with the same typed-array layout the stub reads back using
                    // IMChatKey.CREATOR.
                    parcel1.writeTypedArray(chats, 0);
                    this.remote.transact(8, parcel1, null, 1);
                    return;
                } finally {
                    parcel1.recycle();
                    AppMethodBeat.o(16394);
                }
            }

            @Override
            public final void stop() throws RemoteException {
                AppMethodBeat.i(16395);
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
                    // Also one-way, so the call returns without waiting for the service to stop.
                    this.remote.transact(9, parcel1, null, 1);
                    return;
                } finally {
                    parcel1.recycle();
                    AppMethodBeat.o(16395);
                }
            }

            @Override
            public final IBinder getService(String name) throws RemoteException {
                AppMethodBeat.i(16396);
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
                    parcel1.writeString(name);
                    // Two-way call with code 10. The reply carries an exception status and then a
                    // binder, which can be null if the service returned null.
                    this.remote.transact(10, parcel1, parcel2, 0);
                    parcel2.readException();
                    return parcel2.readStrongBinder();
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                    AppMethodBeat.o(16396);
                }
            }
        }
    }
}
