/*
 * Static helpers that act on the global client from YYGlobals when one exists. Both catch a
 * RemoteException, print it and carry on. setEnabled reports the outcome as a boolean, while
 * release returns nothing.
 */
package sg.bigo.cupid.proto;

import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.ipc.YYClient;

public final class CupidServiceHelper {

    /**
     * Does nothing when no client is registered; otherwise it calls connect on the client.
     */
    public static void release() {
        AppMethodBeat.i(48791);
        YYClient client = YYGlobals.getClient();
        if (client == null) {
            AppMethodBeat.o(48791);
            return;
        }
        try {
            client.connect();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(48791);
    }

    /**
     * Returns false when there is no client or the remote call throws. It returns true only when
     * setEnabled completes without a RemoteException.
     */
    public static boolean setEnabled(boolean enabled) {
        AppMethodBeat.i(48792);
        YYClient client = YYGlobals.getClient();
        if (client == null) {
            AppMethodBeat.o(48792);
            return false;
        }
        try {
            client.setEnabled(enabled);
        } catch (RemoteException e) {
            e.printStackTrace();
            AppMethodBeat.o(48792);
            return false;
        }
        AppMethodBeat.o(48792);
        return true;
    }
}
