/*
 * Tests WebTokenManager.requestAuth against an in-process provider and listener. The provider
 * counts its calls and acts on providerCode. The listener appends "code:token" or "error:code"
 * strings to results in arrival order. ShadowLooper.idleMainLooper runs the work the manager
 * posts, so the assertions see the cache, the host block and the failure path.
 */
package sg.bigo.web.auth;

import static org.junit.Assert.assertEquals;

import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import sg.bigo.common.AppContext;

/** The web auth token exchange: a page's url traded for a token through the app's token binder. */
@RunWith(RobolectricTestRunner.class)
public class WebTokenExchangeTest {
    private final List<String> results = new ArrayList<>();
    private int providerCalls;
    /**
     * 0 answers with a token, -1 makes the binder call throw, and any other value is sent to
     * onError as that code.
     */
    private int providerCode;

    /** The app side of the exchange, a binder stub as the app registers it. */
    private final AppWebAuthToken provider = new AppWebAuthToken.AppWebAuthTokenStub() {
        @Override
        public void requestToken(String url, String action, AuthTokenListener callback) throws android.os.RemoteException {
            providerCalls++;
            if (providerCode == -1) {
                throw new android.os.RemoteException();
            }
            if (providerCode == 0) {
                // The token embeds the url it was issued for, so the assertions can tell which
                // request's token a cached answer reuses.
                callback.onResult(0, 0, "token-for-" + url, 7200);
            } else {
                callback.onError(providerCode);
            }
        }
    };

    private final AuthTokenListener listener = new AuthTokenListener() {
        @Override
        public void onResult(int code, int index, String token, int expires) {
            results.add(code + ":" + token);
        }

        @Override
        public void onError(int code) {
            results.add("error:" + code);
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    };

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void tokenIsFetchedOnceThenServedFromCacheForTheSameUserAndHost() {
        WebTokenManager manager = new WebTokenManager();

        manager.requestAuth(1001L, "https://h5.example/a", provider, listener);
        ShadowLooper.idleMainLooper();
        manager.requestAuth(1001L, "https://h5.example/b", provider, listener);
        manager.requestAuth(2002L, "https://h5.example/b", provider, listener);
        ShadowLooper.idleMainLooper();

        assertEquals(2, providerCalls);
        assertEquals("0:token-for-https://h5.example/a", results.get(0));
        assertEquals("0:token-for-https://h5.example/a", results.get(1));
        assertEquals("0:token-for-https://h5.example/b", results.get(2));
    }

    @Test
    public void serverRefusalBlocksTheHost() {
        WebTokenManager manager = new WebTokenManager();
        providerCode = 500;

        manager.requestAuth(1001L, "https://bad.example/a", provider, listener);
        ShadowLooper.idleMainLooper();
        manager.requestAuth(1001L, "https://bad.example/b", provider, listener);
        manager.requestAuth(1001L, "https://other.example/", null, listener);

        assertEquals(1, providerCalls);
        assertEquals("error:500", results.get(0));
        assertEquals("error:9", results.get(1));
        assertEquals("error:9", results.get(2));
    }

    @Test
    public void failedBinderCallDoesNotLeaveTheHostWaiting() {
        WebTokenManager manager = new WebTokenManager();
        providerCode = -1;

        manager.requestAuth(1001L, "https://h5.example/a", provider, listener);
        providerCode = 0;
        manager.requestAuth(1001L, "https://h5.example/a", provider, listener);
        ShadowLooper.idleMainLooper();

        assertEquals(2, providerCalls);
        assertEquals("error:9", results.get(0));
        assertEquals("0:token-for-https://h5.example/a", results.get(1));
    }
}
