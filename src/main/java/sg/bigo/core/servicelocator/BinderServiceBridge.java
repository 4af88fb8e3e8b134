package sg.bigo.core.servicelocator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * This is the interface to create a binder channel to remote service interface.
 *
 * @see BinderServiceBridgeImpl
 */
public interface BinderServiceBridge extends IInterface {

    /**
     * Pass the name of a Binder service,
     * and then return it if this Binder service has already cached in its {@link IBinder} cache,
     * or it will create a new {@link IBinder} through {@link BinderFactory}.
     * @see BinderServiceBridgeImpl
     * @throws android.os.RemoteException
     */
    IBinder queryService(String name) throws RemoteException;

    /**
     * Default implementation of interface prototype {@link BinderServiceBridge}.
     *
     * @see BinderServiceBridgeImpl
     */
    abstract class BinderServiceBridgeStub extends Binder implements BinderServiceBridge {
        /**
         * The client writes this token and enforceInterface checks it, so both sides must use this
         * exact string.
         */
        private static final String DESCRIPTOR = "sg.bigo.core.servicelocator.BinderServiceBridge";
        /**
         * The client side must send this same code for queryService.
         */
        private static final int TRANSACTION_queryService = (Binder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Construct the stub
         */
        public BinderServiceBridgeStub() {
            // Lets queryLocalInterface(DESCRIPTOR) return this object within the same process, so
            // no parceling is needed there.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers descriptor queries such as getInterfaceDescriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_queryService: {
                    // Reads must match the caller's write order: first the interface token, then
                    // the service name.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IBinder _result = this.queryService(_arg0);
                    // The no-exception header goes before the result, because the caller reads it
                    // first.
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result : null);
                    return true;
                }
            }
            // Unknown codes fall back to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

}
