/*
 * Binder interface with two string setters. The stub decodes incoming transactions by code and
 * calls the matching method on the local implementation. Transaction code 1 is the redundancy
 * range and code 2 is the IP host config.
 */
package live.sg.bigo.sdk.network.experiment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IExperimentManager extends IInterface {
    void setProtocolRedundancyRange(String redundancy) throws RemoteException;
    void setIpHostConfig(String ipHostList) throws RemoteException;

    abstract class ExperimentManagerStub extends Binder implements IExperimentManager {

        public ExperimentManagerStub() {
            // This descriptor must match the string checked by enforceInterface below and the one
            // used by any proxy. Otherwise enforceInterface throws.
            this.attachInterface(this, "live.sg.bigo.sdk.network.plan.IExperimentManager");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads exactly one string and writes nothing to reply, so a caller gets
            // neither a result nor a marshalled exception back.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("live.sg.bigo.sdk.network.plan.IExperimentManager");
                    return true;
                case 1: {
                    data.enforceInterface("live.sg.bigo.sdk.network.plan.IExperimentManager");
                    this.setProtocolRedundancyRange(data.readString());
                    return true;
                }
                case 2:{
                    data.enforceInterface("live.sg.bigo.sdk.network.plan.IExperimentManager");
                    this.setIpHostConfig(data.readString());
                    return true;
                }
                default:
                    // Unknown codes fall back to Binder's default handling, which includes the
                    // standard ping and dump transactions.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
