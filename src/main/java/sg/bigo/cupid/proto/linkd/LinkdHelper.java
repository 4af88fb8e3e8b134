/*
 * Queries the linkd connection through the host LinkdService obtained from YYGlobals and starts a
 * login with a listener. Every query maps a missing service or a RemoteException to 0, so
 * isDisconnected is also true while the service is not bound. connect registers a
 * LinkdConnectCallback that wraps the caller's listener and returns true only when registration
 * went through; each failure path returns false and posts code 9 to the listener. The deprecated
 * add/removeListener forward straight to the linkd receiver from YYGlobals.
 */
package sg.bigo.cupid.proto.linkd;

import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.ThreadUtils2;
import sg.bigo.cupid.ipc2.LinkdService;
import sg.bigo.cupid.ipc2.LoginResultListener;
import sg.bigo.cupid.proto.YYGlobals;
import sg.bigo.log.Log;

import live.sg.bigo.svcapi.listener.LinkdConnListener;

/**
 * To query the linkd connection state and to request a linkd connection
 */
public final class LinkdHelper {
    /** @return true if linkd connected  */
    public static boolean isConnected() {
        AppMethodBeat.i(48972);
        // State values, as used by these three checks: 2 connected, 1 connecting, 0 disconnected.
        final boolean isConnected = getConnState() == 2;
        AppMethodBeat.o(48972);
        return isConnected;
    }
    /** @return true if linkd connecting */
    public static boolean isConnecting() {
        AppMethodBeat.i(48973);
        if (getConnState() == 1) {
            AppMethodBeat.o(48973);
            return true;
        } else {
            AppMethodBeat.o(48973);
            return false;
        }
    }
    /** @return true if linkd disconnected */
    public static boolean isDisconnected() {
        AppMethodBeat.i(48974);
        boolean isDisconnected = getConnState() == 0;
        AppMethodBeat.o(48974);
        return isDisconnected;
    }

    /** to get linkd connected state */
    public static int getConnState() {
        AppMethodBeat.i(48975);
        LinkdService linkdService = YYGlobals.getHostService();
        // A null service means the host service is not available yet; it is reported as 0, the
        // same value as disconnected.
        if (linkdService == null) {
            AppMethodBeat.o(48975);
            return 0;
        }
        try {
            int status = linkdService.getStatus();
            AppMethodBeat.o(48975);
            return status;
        } catch (RemoteException e) {
            e.printStackTrace();
            AppMethodBeat.o(48975);
            return 0;
        }
    }

    /**
     * Returns the session id from getSessionId, not the connection state; 0 for a missing service
     * or failed call cannot be told apart from a real 0 id.
     */
    public static int getLinkdStatus() {
        AppMethodBeat.i(48976);
        LinkdService linkdService = YYGlobals.getHostService();
        if (linkdService == null) {
            AppMethodBeat.o(48976);
            return 0;
        }

        try {
            int sessionId = linkdService.getSessionId();
            AppMethodBeat.o(48976);
            return sessionId;
        } catch (RemoteException e) {
            e.printStackTrace();
            AppMethodBeat.o(48976);
            return 0;
        }
    }

    /**
     * to connect to linkd server
     * @param callback Listener for connection state
     */
    public static boolean connect(final LoginResultListener callback) {
        AppMethodBeat.i(48977);
        LinkdService linkdService = YYGlobals.getHostService();
        if (linkdService == null) {
            // The failure is posted through ThreadUtils2 rather than called on the caller's stack.
            ThreadUtils2.post(new Runnable() {
                @Override
                public void run() {
                    notifyUnavailable(callback);
                }
            });
            AppMethodBeat.o(48977);
            return false;
        }
        try {
            // A null callback is wrapped too, and LinkdConnectCallback then delivers nothing.
            linkdService.registerLoginListener(new LinkdConnectCallback(callback));
        } catch (RemoteException e1) {
            ThreadUtils2.post(new Runnable() {
                @Override
                public void run() {
                    notifyRemoteFailure(callback);
                }
            });
            Log.e("lorlator-app", "LinkdLet.connect RemoteException error", e1);
            AppMethodBeat.o(48977);
            return false;
        } catch (Exception e) {
            Log.e("lorlator-app", "LinkdLet.connect Exception error", e);
            ThreadUtils2.post(new Runnable() {
                @Override
                public void run() {
                    notifyException(callback);
                }
            });
            AppMethodBeat.o(48977);
            return false;
        }
        AppMethodBeat.o(48977);
        return true;
    }

    /**
     * All three notifiers send code 9 with a null message and null data and skip a null listener,
     * so the arguments do not show which failure occurred.
     */
    private static void notifyUnavailable(LoginResultListener callback) {
        AppMethodBeat.i(48982);
        if (callback != null) {
            try {
                callback.onLoginResult(9, null, null);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        }
        AppMethodBeat.o(48982);
    }

    private static void notifyRemoteFailure(LoginResultListener callback) {
        AppMethodBeat.i(48981);
        if (callback != null) {
            try {
                callback.onLoginResult(9, null, null);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        }
        AppMethodBeat.o(48981);
    }

    private static void notifyException(LoginResultListener callback) {
        AppMethodBeat.i(48980);
        if (callback != null) {
            try {
                callback.onLoginResult(9, null, null);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        }
        AppMethodBeat.o(48980);
    }

    /** @param listener listener for linkd connection state */
    @Deprecated
    public static void addListener(LinkdConnListener listener) {
        AppMethodBeat.i(48978);
        // The listener goes directly onto the linkd receiver; LinkdListenerManager registers its
        // own listener with the same receiver.
        YYGlobals.getLinkdReceiver().addListener(listener);
        AppMethodBeat.o(48978);
    }

    @Deprecated
    public static void removeListener(LinkdConnListener listener) {
        AppMethodBeat.i(48979);
        YYGlobals.getLinkdReceiver().removeListener(listener);
        AppMethodBeat.o(48979);
    }
}
