/*
 * Caches per-host web auth tokens and merges concurrent token requests for the same host into one
 * remote call. requestAuth first refuses hosts on the block list, then answers from the token
 * cache, and otherwise queues the caller's listener under the host. Only the first listener queued
 * for a host triggers requestToken. Its relay listener stores a successful token, blocks the host
 * on code 500, and then notifies and clears every queued listener. Hosts come from java.net.URI,
 * and pending lists fall back to the raw url as their key when no host can be parsed.
 */
package sg.bigo.web.auth;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.common.CollectionUtils;

public final class WebTokenManager implements WebAuthService {
    /**
     * Hosts that reported code 500. Entries are added without duplicates and are never removed, so
     * such a host is refused for the life of this object.
     */
    private final List<String> blockedHosts = new ArrayList<>();
    /**
     * Token records keyed by host. Records that fail the checks in getCachedToken are removed only
     * when that method reads them.
     */
    final Map<String, TokenRecord> authTokens = new HashMap<>();
    /**
     * Listeners waiting on an in-flight request, keyed by host, or by the whole url when it has no
     * host. A non-empty list means a request is already running for that key.
     */
    private final Map<String, ArrayList<AuthTokenListener>> pendingCallbacks = new HashMap<>();

    public WebTokenManager() {
        AppMethodBeat.i(16665);
        AppMethodBeat.o(16665);
    }

    /** Remembers the host of the given url as one whose token requests are refused. */
    private void blockHost(String url) {
        AppMethodBeat.i(16672);
        String host;
        try {
            host = new URI(url).getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            host = null;
        }
        // An unparsable url yields a null host and is ignored, and contains() keeps the list free
        // of duplicates.
        if (!TextUtils.isEmpty(host) && !this.blockedHosts.contains(host)) {
            this.blockedHosts.add(host);
        }
        AppMethodBeat.o(16672);
    }

    private void clearPendingCallbacks(String url) {
        AppMethodBeat.i(16673);
        // getPendingCallbacks returns the live list held in the map, so this empties the queue in
        // place without removing the key, and a later addPendingCallback reuses the same list.
        ArrayList<AuthTokenListener> listeners = getPendingCallbacks(url);
        if (listeners != null) {
            listeners.clear();
        }
        AppMethodBeat.o(16673);
    }

    @Override
    public final void requestAuth(final long uid, final String url, AppWebAuthToken appWebAuthToken, AuthTokenListener authTokenListener) {
        AppMethodBeat.i(16666);
        // Without a listener there is nowhere to report, and a null url could not be parsed, so
        // the call is dropped silently.
        if (authTokenListener == null || url == null) {
            AppMethodBeat.o(16666);
            return;
        }
        try {
            // A blocked host fails at once with code 9, before the cache or the remote service is
            // consulted.
            if (isHostBlocked(url)) {
                authTokenListener.onError(9);
                AppMethodBeat.o(16666);
                return;
            }
            String cachedToken = getCachedToken(uid, url);
            if (!TextUtils.isEmpty(cachedToken)) {
                // A cached token is returned synchronously with an expiry argument of 0 and no
                // remote call.
                authTokenListener.onResult(0, 0, cachedToken, 0);
                AppMethodBeat.o(16666);
                return;
            } else if (appWebAuthToken == null) {
                Log.w("WebTokenSecurity", "mgr is null in getAuthToken");
                authTokenListener.onError(9);
                AppMethodBeat.o(16666);
                return;
            } else if (CollectionUtils.isEmpty(getPendingCallbacks(url))) {
                addPendingCallback(url, authTokenListener);
                AuthTokenListenerRelay authTokenListenerRelay = new AuthTokenListenerRelay(new AuthTokenListener() {
                    @Override
                    public final void onResult(int code, int subCode, String token, int expiresInSeconds) throws RemoteException {
                        AppMethodBeat.i(16663);
                        if (code == 0) {
                            // Seconds are widened to long before scaling, so 3600 becomes
                            // 3,600,000 ms without int overflow. A negative value skips caching,
                            // but listeners are still notified.
                            long expiresInMillis = expiresInSeconds * 1000L;
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(token) && expiresInMillis >= 0L) {
                                try {
                                    String host = new URI(url).getHost();
                                    // The record is stored under the host and replaces any older
                                    // one, stamped with SystemClock.elapsedRealtime(), the same
                                    // clock getCachedToken compares against.
                                    WebTokenManager.this.authTokens.put(host,
                                            new TokenRecord(url, token, expiresInMillis, SystemClock.elapsedRealtime(), uid));
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (code == 500) {
                            // Code 500 puts the host on the block list, so every later requestAuth
                            // for it fails with 9.
                            WebTokenManager.this.blockHost(url);
                        }
                        ArrayList<AuthTokenListener> listeners = WebTokenManager.this.getPendingCallbacks(url);
                        if (CollectionUtils.isEmpty(listeners)) {
                            AppMethodBeat.o(16663);
                            return;
                        }
                        // The list is copied because clearPendingCallbacks empties this same list
                        // object. Iterating the copy also lets a listener start a fresh request
                        // for the host during notification.
                        listeners = new ArrayList<>(listeners);
                        WebTokenManager.this.clearPendingCallbacks(url);
                        for (AuthTokenListener listener : listeners) {
                            if (listener != null) {
                                try {
                                    if (code == 0) {
                                        // Waiting listeners receive the token with an expiry
                                        // argument of 0, not the value from the service.
                                        listener.onResult(code, subCode, token, 0);
                                        continue;
                                    }
                                    // Any non-zero code is forwarded as an error. A
                                    // RemoteException from one listener is logged and does not
                                    // stop the others.
                                    listener.onError(code);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        AppMethodBeat.o(16663);
                    }

                    @Override
                    public final void onError(int code) throws RemoteException {
                        AppMethodBeat.i(16664);
                        // Does the same blocking and fan-out as onResult, without caching
                        // anything.
                        if (code == 500) {
                            WebTokenManager.this.blockHost(url);
                        }
                        ArrayList<AuthTokenListener> listeners = WebTokenManager.this.getPendingCallbacks(url);
                        if (CollectionUtils.isEmpty(listeners)) {
                            AppMethodBeat.o(16664);
                            return;
                        }
                        listeners = new ArrayList<>(listeners);
                        WebTokenManager.this.clearPendingCallbacks(url);
                        for (AuthTokenListener listener : listeners) {
                            if (listener != null) {
                                try {
                                    listener.onError(code);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        AppMethodBeat.o(16664);
                    }

                    @Override
                    public final IBinder asBinder() {
                        return null;
                    }
                });
                try {
                    // If requestToken throws, the queue is cleared so later callers don't wait on
                    // a request that never started. The rethrow reaches the outer catch, which
                    // reports code 9 to this caller.
                    appWebAuthToken.requestToken(url, null, authTokenListenerRelay);
                } catch (RemoteException e) {
                    clearPendingCallbacks(url);
                    throw e;
                }
                AppMethodBeat.o(16666);
                return;
            } else {
                // A request is already in flight for this host, so this caller waits for its relay
                // to deliver the result.
                addPendingCallback(url, authTokenListener);
                AppMethodBeat.o(16666);
                return;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            try {
                authTokenListener.onError(9);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
            AppMethodBeat.o(16666);
        }
    }

    @Override
    public final void reset() {
        AppMethodBeat.i(16667);
        // Drops waiting listeners without notifying them. Cached tokens and blocked hosts are
        // kept, and an in-flight relay still caches its token but finds no one to notify.
        this.pendingCallbacks.clear();
        AppMethodBeat.o(16667);
    }

    /**
     * A url whose host cannot be parsed counts as not blocked.
     */
    private boolean isHostBlocked(String url) {
        AppMethodBeat.i(16668);
        String host = null;
        try {
            host = new URI(url).getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(host) || !this.blockedHosts.contains(host)) {
            AppMethodBeat.o(16668);
            return false;
        }
        AppMethodBeat.o(16668);
        return true;
    }

    private String getCachedToken(long uid, String url) {
        String host;
        AppMethodBeat.i(16669);
        if (TextUtils.isEmpty(url)) {
            AppMethodBeat.o(16669);
            return null;
        }
        try {
            host = new URI(url).getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            host = null;
        }
        if (TextUtils.isEmpty(host)) {
            AppMethodBeat.o(16669);
            return null;
        }
        TokenRecord tokenRecord = this.authTokens.get(host);
        if (tokenRecord != null) {
            // The record is discarded if uid differs from its durationMillis field, startMillis is
            // not positive, endMillis is zero, elapsed realtime minus endMillis has reached
            // startMillis, or value is empty. For example, with startMillis 60000 and endMillis
            // 1000, the record is dropped once elapsedRealtime reaches 61000.
            if (uid != tokenRecord.durationMillis || tokenRecord.startMillis <= 0 || tokenRecord.endMillis == 0 || SystemClock.elapsedRealtime() - tokenRecord.endMillis >= tokenRecord.startMillis || TextUtils.isEmpty(tokenRecord.value)) {
                this.authTokens.remove(host);
            } else {
                String token = tokenRecord.value;
                AppMethodBeat.o(16669);
                return token;
            }
        }
        AppMethodBeat.o(16669);
        return null;
    }

    /**
     * Uses the same key rule as addPendingCallback, the host if one parses and otherwise the url
     * itself. Returns the live list or null, never a copy.
     */
    ArrayList<AuthTokenListener> getPendingCallbacks(String url) {
        AppMethodBeat.i(16670);
        if (TextUtils.isEmpty(url)) {
            AppMethodBeat.o(16670);
            return null;
        }
        String host = null;
        try {
            host = new URI(url).getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(host)) {
            url = host;
        }
        ArrayList<AuthTokenListener> listeners = this.pendingCallbacks.get(url);
        AppMethodBeat.o(16670);
        return listeners;
    }

    /**
     * The list is created on first use. The same listener added twice is notified twice.
     */
    private void addPendingCallback(String url, AuthTokenListener authTokenListener) {
        AppMethodBeat.i(16671);
        if (TextUtils.isEmpty(url) || authTokenListener == null) {
            AppMethodBeat.o(16671);
            return;
        }
        String host = null;
        try {
            host = new URI(url).getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(host)) {
            url = host;
        }
        ArrayList<AuthTokenListener> listeners = this.pendingCallbacks.get(url);
        if (listeners == null) {
            listeners = new ArrayList<>();
            this.pendingCallbacks.put(url, listeners);
        }
        listeners.add(authTokenListener);
        AppMethodBeat.o(16671);
    }
}
