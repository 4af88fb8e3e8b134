/*
 * Process-wide holder that creates its token requester and cache once, on first use, and exposes
 * the requester as the WebAuthService.
 */
package sg.bigo.web.auth;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class WebAuthManager {

    private static WebAuthManager instance;
    
    public final WebTokenManager requester;
    private final WebTokenUtils cache;

    private WebAuthManager() {
        AppMethodBeat.i(16661);
        this.requester = new WebTokenManager();
        this.cache = new WebTokenUtils();
        AppMethodBeat.o(16661);
    }

    /**
     * Locked creation with a second null check, so threads racing on first use share one instance.
     */
    public static WebAuthManager getInstance() {
        AppMethodBeat.i(16662);
        if (instance == null) {
            synchronized (WebAuthManager.class) {
                if (instance == null) {
                    instance = new WebAuthManager();
                }
            }
        }
        WebAuthManager instance = WebAuthManager.instance;
        AppMethodBeat.o(16662);
        return instance;
    }

    /**
     * Returns the same requester object as the public field, typed as the WebAuthService it
     * implements.
     */
    public WebAuthService getService() {
        return this.requester;
    }
}
