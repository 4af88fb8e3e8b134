/*
 * Receives each host replacement event, with the old and new URL, and keeps nothing from either.
 */
package sg.bigo.framework.http2;

import sg.bigo.bigohttp.hostreplace.HostReplaceEventListener;

/**
 * URL replacements are not reported.
 */
public final class HostReplaceAdapter implements HostReplaceEventListener {
    private final HttpStatReporter handler;
    public HostReplaceAdapter(HttpStatReporter handler) {
        this.handler = handler;
    }

    @Override
    public final void onUrlReplaceHappen(String url, String replacedUrl) {

    }
}
