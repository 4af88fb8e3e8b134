/*
 * Passes each domain fronting event to HttpStatReporter.report, with the path and both transfer
 * strings in the order they arrive.
 */
package sg.bigo.framework.http2;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.bigohttp.domainfronting.DomainFrontingEventListener;

public final class DomainFrontingAdapter implements DomainFrontingEventListener {
    private final HttpStatReporter handler;
    public DomainFrontingAdapter(HttpStatReporter handler) {
        this.handler = handler;
    }

    @Override
    public final void onDomainFrontingHappen(String path, String returnChangedTransfer, String realTransfer) {
        AppMethodBeat.i(9997);
        // With no handler the event is dropped without error.
        if (handler != null) {
            handler.report(path, returnChangedTransfer, realTransfer);
        }
        AppMethodBeat.o(9997);
    }
}
