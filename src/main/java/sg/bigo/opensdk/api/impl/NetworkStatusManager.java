/*
 * Listens for Android connectivity broadcasts and passes each change, as a network type read
 * through NetworkUtils, to the engine callback held by the AVContext. The constructor registers
 * the receiver, so it is live as soon as the object exists and stays registered until
 * unRegisterNetworkReceiver is called.
 */
package sg.bigo.opensdk.api.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.opensdk.api.INetworkStatusManager;
import sg.bigo.opensdk.util.NetworkUtils;

public class NetworkStatusManager implements INetworkStatusManager {

    private Context mContext;
    private AVContext mAVContext;
    /**
     * This field is set before the constructor body runs, so it is non-null when the constructor
     * registers it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppMethodBeat.i(28031);
            int networkType = NetworkUtils.getNetworkType(context);

            onNetworkChanged(networkType);

            AppMethodBeat.o(28031);
        }
    };

    public NetworkStatusManager(Context context, AVContext avContext) {
        AppMethodBeat.i(28032);
        mContext = context;
        mAVContext = avContext;

        registerNetworkReceiver();
        AppMethodBeat.o(28032);
    }

    @Override
    public void registerNetworkReceiver() {
        AppMethodBeat.i(28033);
        IntentFilter filter = new IntentFilter();
        // 网络连接侦听
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mReceiver, filter);
        AppMethodBeat.o(28033);
    }

    @Override
    public void unRegisterNetworkReceiver() {
        AppMethodBeat.i(28034);
        // Android throws IllegalArgumentException if the receiver is not currently registered, so
        // call this once per registration.
        mContext.unregisterReceiver(mReceiver);
        AppMethodBeat.o(28034);
    }

    @Override
    public void onNetworkChanged(int networkType) {
        AppMethodBeat.i(28035);
        mAVContext.getAVEngineCallback().onNetworkTypeChanged(networkType);
        AppMethodBeat.o(28035);
    }
}
