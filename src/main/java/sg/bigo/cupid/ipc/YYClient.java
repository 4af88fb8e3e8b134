/*
 * Carries the calls of the YYClient interface across Android Binder. Callers turn a raw IBinder
 * into a YYClient with asInterface, which hands back either the local YYClientStub subclass itself
 * or a YYClientProxy around the remote binder. Each proxy method writes the interface token and
 * its arguments into a Parcel and sends them under one TRANSACTION_ code. The stub's onTransact
 * switches on that code, checks the token, reads the arguments in the same order, calls the
 * abstract method, and for two-way calls writes the result back. Every proxy method is bracketed
 * by AppMethodBeat.i and AppMethodBeat.o calls that use the same numeric id.
 */
package sg.bigo.cupid.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.blivestat.LiveStatisSender;
import live.sg.bigo.sdk.network.proto.IpcSeqGenerator;
import live.sg.bigo.sdk.network.ipc.bridge.IPCServerAidlHandler;

/**
 * Every method throws RemoteException because a caller may hold a YYClientProxy, whose calls cross
 * a process boundary and can fail when the remote process dies.
 */
public interface YYClient extends android.os.IInterface {
    void connect() throws android.os.RemoteException;

    void flush() throws android.os.RemoteException;

    long getCount() throws android.os.RemoteException;

    IpcSeqGenerator getIpcClient() throws android.os.RemoteException;

    IPCServerAidlHandler getBridge() throws android.os.RemoteException;

    long getUpTime() throws android.os.RemoteException;

    String getVersion() throws android.os.RemoteException;

    /**
     * The result is a raw IBinder, so the caller has to wrap it with the matching asInterface of
     * whatever service was named; a null result goes through writeStrongBinder and
     * readStrongBinder as null.
     */
    android.os.IBinder queryService(String serviceName) throws android.os.RemoteException;

    void putProperty(String key, String value) throws android.os.RemoteException;

    void registerCallback(sg.bigo.cupid.ipc.IResultListener resultListener) throws android.os.RemoteException;

    void registerNotifyListener(sg.bigo.cupid.ipc.INotifyListener notifyListener) throws android.os.RemoteException;

    void registerStatSender(live.sg.bigo.sdk.blivestat.LiveStatisSender liveStatisSender) throws android.os.RemoteException;

    void removeTag(String tag) throws android.os.RemoteException;

    void reset() throws android.os.RemoteException;

    void setAlias(String alias) throws android.os.RemoteException;

    void setEnabled(boolean isEnabled) throws android.os.RemoteException;

    void setVisible(boolean isVisible) throws android.os.RemoteException;

    /**
     * Concrete services subclass this Binder and implement the YYClient methods, while onTransact
     * converts incoming Parcels into calls on those methods.
     */
    public static abstract class YYClientStub extends android.os.Binder implements sg.bigo.cupid.ipc.YYClient {
        public YYClientStub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface on this same
            // binder return it, which is how asInterface detects a same-process caller.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null instead of a proxy that would fail on first use.
         */
        public static sg.bigo.cupid.ipc.YYClient asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // This is non-null only when obj is a local stub attached with this DESCRIPTOR, so a
            // same-process caller gets the real object and its calls skip Parcel marshalling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof sg.bigo.cupid.ipc.YYClient))) {
                return ((sg.bigo.cupid.ipc.YYClient) iin);
            }
            // A binder from another process, or one registered under a different descriptor, is
            // wrapped so that each method becomes a transact call.
            return new sg.bigo.cupid.ipc.YYClient.YYClientStub.YYClientProxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Binder's own descriptor query is answered here with DESCRIPTOR, so a peer can
                // check which interface the binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_queryService: {
                    // enforceInterface consumes the token the proxy wrote with writeInterfaceToken
                    // and throws if it does not match DESCRIPTOR, so a Parcel meant for another
                    // interface is never read as arguments.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    android.os.IBinder _result = this.queryService(_arg0);
                    // The no-exception marker has to come before the result, because the proxy
                    // calls readException before reading the returned binder.
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                case TRANSACTION_getBridge: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCServerAidlHandler _result = this.getBridge();
                    reply.writeNoException();
                    // A null bridge goes out as a null binder rather than throwing, and the
                    // proxy's asInterface then turns it back into null.
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_getVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getVersion();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getIpcClient: {
                    data.enforceInterface(DESCRIPTOR);
                    IpcSeqGenerator _result = this.getIpcClient();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                // setAlias and the other calls the proxy sends with FLAG_ONEWAY write nothing to
                // reply, since the sender passes no reply Parcel and does not wait for an answer.
                case TRANSACTION_setAlias: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.setAlias(_arg0);
                    return true;
                }
                case TRANSACTION_registerNotifyListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener stays null when the sender wrote a null binder, and that null
                    // is passed on to registerNotifyListener unchanged.
                    sg.bigo.cupid.ipc.INotifyListener _arg0 = null;
                    android.os.IBinder _binder = data.readStrongBinder();
                    // Use the local object when in-process, otherwise wrap the remote binder
                    if (_binder != null) {
                        android.os.IInterface _iin = _binder.queryLocalInterface("sg.bigo.cupid.ipc.INotifyListener");
                        _arg0 = ((_iin != null) && (_iin instanceof sg.bigo.cupid.ipc.INotifyListener))
                                ? ((sg.bigo.cupid.ipc.INotifyListener) _iin)
                                : new sg.bigo.cupid.ipc.INotifyListener.Stub.Proxy(_binder);
                    }
                    this.registerNotifyListener(_arg0);
                    return true;
                }
                case TRANSACTION_registerStatSender: {
                    data.enforceInterface(DESCRIPTOR);
                    live.sg.bigo.sdk.blivestat.LiveStatisSender _arg0 = null;
                    android.os.IBinder _binder = data.readStrongBinder();
                    // Use the local object when in-process, otherwise wrap the remote binder
                    if (_binder != null) {
                        // The lookup uses this descriptor string, and only an object registered
                        // under that exact string and implementing LiveStatisSender is used
                        // directly; anything else is wrapped in a proxy.
                        android.os.IInterface _iin = _binder.queryLocalInterface("live.sg.bigo.sdk.blivestat.IBLiveStatisSender");
                        _arg0 = ((_iin != null) && (_iin instanceof live.sg.bigo.sdk.blivestat.LiveStatisSender))
                                ? ((live.sg.bigo.sdk.blivestat.LiveStatisSender) _iin)
                                : new live.sg.bigo.sdk.blivestat.LiveStatisSender.Stub.Proxy(_binder);
                    }
                    this.registerStatSender(_arg0);
                    return true;
                }
                case TRANSACTION_getUpTime: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getUpTime();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_removeTag: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.removeTag(_arg0);
                    return true;
                }
                case TRANSACTION_reset: {
                    data.enforceInterface(DESCRIPTOR);
                    this.reset();
                    return true;
                }
                case TRANSACTION_setEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // The proxy encodes true as 1 and false as 0; this side treats any non-zero
                    // int as true.
                    _arg0 = (0 != data.readInt());
                    this.setEnabled(_arg0);
                    return true;
                }
                case TRANSACTION_setVisible: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    this.setVisible(_arg0);
                    return true;
                }
                case TRANSACTION_getCount: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getCount();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_putProperty: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.putProperty(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_flush: {
                    data.enforceInterface(DESCRIPTOR);
                    this.flush();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    sg.bigo.cupid.ipc.IResultListener _arg0;
                    // Here the binder-to-listener conversion is delegated to
                    // IResultListener.Stub.asInterface instead of being written out inline like
                    // the two cases above.
                    _arg0 = sg.bigo.cupid.ipc.IResultListener.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    return true;
                }
                // Although connect returns void, it is a two-way call, so the stub writes the
                // no-exception marker and the caller blocks until this method returns.
                case TRANSACTION_connect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.connect();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling, which returns false for
            // codes it does not recognise.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Used only when asInterface finds no local implementation; every call turns into one
         * transact on the stored binder.
         */
        static final class YYClientProxy implements sg.bigo.cupid.ipc.YYClient {
            /**
             * The binder this proxy forwards to; asBinder returns it so the proxy can itself be
             * written into another Parcel.
             */
            private IBinder remote;

            YYClientProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public android.os.IBinder queryService(String serviceName) throws android.os.RemoteException {
                android.os.IBinder result;
                // The same id is passed to AppMethodBeat.o in the finally block, so the entry and
                // exit marks pair up even when transact or readException throws.
                AppMethodBeat.i(48555);
                // Parcels come from a shared pool, so both are returned with recycle in the
                // finally block and are not used after that.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(serviceName);
                    remote.transact(YYClientStub.TRANSACTION_queryService, data, reply, 0);
                    // readException rethrows an exception the remote side reported and must run
                    // before the result is read, because the result follows the exception marker
                    // in the reply.
                    reply.readException();
                    result = reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                    AppMethodBeat.o(48555);
                }
                return result;
            }

            @Override
            public IPCServerAidlHandler getBridge() throws android.os.RemoteException {
                IPCServerAidlHandler result;
                AppMethodBeat.i(48556);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(YYClientStub.TRANSACTION_getBridge, data, reply, 0);
                    reply.readException();
                    // The returned binder is converted with the bridge stub's asInterface, so a
                    // same-process bridge comes back as its real object and a null binder as null.
                    result = IPCServerAidlHandler.IPCServerAidlHandlerStub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                    AppMethodBeat.o(48556);
                }
                return result;
            }

            @Override
            public String getVersion() throws android.os.RemoteException {
                String result;
                AppMethodBeat.i(48557);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(YYClientStub.TRANSACTION_getVersion, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                    AppMethodBeat.o(48557);
                }
                return result;
            }

            @Override
            public IpcSeqGenerator getIpcClient() throws android.os.RemoteException {
                IpcSeqGenerator result;
                AppMethodBeat.i(48558);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(YYClientStub.TRANSACTION_getIpcClient, data, reply, 0);
                    reply.readException();
                    // A null binder in the reply becomes a null IpcSeqGenerator here, matching the
                    // stub's null check before asBinder.
                    result = IpcSeqGenerator.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                    AppMethodBeat.o(48558);
                }
                return result;
            }

            @Override
            public void setAlias(String alias) throws android.os.RemoteException {
                AppMethodBeat.i(48559);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(alias);
                    // FLAG_ONEWAY makes transact return without waiting for the remote method, so
                    // no reply Parcel is obtained, and exceptions thrown by the remote setAlias
                    // never reach this caller.
                    remote.transact(YYClientStub.TRANSACTION_setAlias, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(48559);
                }
            }

            @Override
            public void registerNotifyListener(INotifyListener notifyListener) throws RemoteException {
                AppMethodBeat.i(48560);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the listener's binder crosses the process boundary; the receiving stub
                    // wraps it in a proxy, so its callbacks later travel back through Binder as
                    // well.
                    data.writeStrongBinder((((notifyListener != null)) ? (notifyListener.asBinder()) : (null)));
                    remote.transact(YYClientStub.TRANSACTION_registerNotifyListener, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(48560);
                }
            }

            @Override
            public void registerStatSender(LiveStatisSender liveStatisSender) throws RemoteException {
                AppMethodBeat.i(48561);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null sender is sent as a null binder, and the stub then passes null to
                    // registerStatSender.
                    data.writeStrongBinder((((liveStatisSender != null)) ? (liveStatisSender.asBinder()) : (null)));
                    remote.transact(YYClientStub.TRANSACTION_registerStatSender, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(48561);
                }
            }

            @Override
            public long getUpTime() throws RemoteException {
                long result;
                AppMethodBeat.i(48562);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(YYClientStub.TRANSACTION_getUpTime, data, reply, 0);
                    reply.readException();
                    result = reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                    AppMethodBeat.o(48562);
                }
                return result;
            }

            @Override
            public void removeTag(String tag) throws RemoteException {
                AppMethodBeat.i(48563);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    remote.transact(YYClientStub.TRANSACTION_removeTag, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(48563);
                }
            }

            @Override
            public void reset() throws RemoteException {
                AppMethodBeat.i(48564);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(YYClientStub.TRANSACTION_reset, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(48564);
                }
            }

            @Override
            public void setEnabled(boolean isEnabled) throws RemoteException {
                AppMethodBeat.i(48565);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Parcel has no boolean write here, so the flag is sent as an int that the
                    // stub compares against zero.
                    data.writeInt(((isEnabled) ? (1) : (0)));
                    remote.transact(YYClientStub.TRANSACTION_setEnabled, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(48565);
                }
            }

            @Override
            public void setVisible(boolean isVisible) throws RemoteException {
                AppMethodBeat.i(48566);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(((isVisible) ? (1) : (0)));
                    remote.transact(YYClientStub.TRANSACTION_setVisible, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(48566);
                }
            }

            @Override
            public long getCount() throws RemoteException {
                long result;
                AppMethodBeat.i(48567);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(YYClientStub.TRANSACTION_getCount, data, reply, 0);
                    reply.readException();
                    // The long is read only after readException, following the layout the stub
                    // writes for getCount: the exception marker first, then the value.
                    result = reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                    AppMethodBeat.o(48567);
                }
                return result;
            }

            @Override
            public void putProperty(String key, String value) throws RemoteException {
                AppMethodBeat.i(48568);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // The key is written before the value, the same order in which the
                    // TRANSACTION_putProperty case reads them.
                    data.writeString(value);
                    remote.transact(YYClientStub.TRANSACTION_putProperty, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(48568);
                }
            }

            @Override
            public void flush() throws RemoteException {
                AppMethodBeat.i(48569);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(YYClientStub.TRANSACTION_flush, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(48569);
                }
            }

            @Override
            public void registerCallback(IResultListener iResultListener) throws RemoteException {
                AppMethodBeat.i(48570);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((iResultListener != null)) ? (iResultListener.asBinder()) : (null)));
                    // Like the other registrations this is one-way, so the call returns before the
                    // remote side has stored the listener.
                    remote.transact(YYClientStub.TRANSACTION_registerCallback, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(48570);
                }
            }

            @Override
            public void connect() throws RemoteException {
                AppMethodBeat.i(48571);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a blocking two-way call, unlike the other void methods, so
                    // the caller waits for the remote connect to finish and gets its exception
                    // through readException.
                    remote.transact(YYClientStub.TRANSACTION_connect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                    AppMethodBeat.o(48571);
                }
            }
        }

        /**
         * The token written first into every request and checked by enforceInterface; it is also
         * the key that attachInterface and queryLocalInterface match on.
         */
        private static final String DESCRIPTOR = "sg.bigo.cupid.ipc.IYYClient";

        /**
         * Codes start at FIRST_CALL_TRANSACTION so they stay clear of Binder's reserved codes such
         * as INTERFACE_TRANSACTION; both sides of a connection must use the same numbering, or one
         * method's arguments get routed to another.
         */
        static final int TRANSACTION_queryService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_getBridge = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_getVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_getIpcClient = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_setAlias = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_registerNotifyListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_registerStatSender = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_getUpTime = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);

        static final int TRANSACTION_removeTag = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);

        static final int TRANSACTION_reset = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);

        static final int TRANSACTION_setEnabled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);

        static final int TRANSACTION_setVisible = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);

        static final int TRANSACTION_getCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);

        static final int TRANSACTION_putProperty = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);

        static final int TRANSACTION_flush = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);

        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);

        /**
         * connect takes the last offset, 16, so the interface uses seventeen codes from
         * FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION + 16.
         */
        static final int TRANSACTION_connect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    }
}
