/*
 * Adapts a single request on a LinkdChannel to AsynToSyn's AsynCall interface: call hands the
 * stored request and the supplied callback to channel.proceed, so LinkdChannelInterceptor can wait
 * synchronously for the asynchronous linkd response.
 */
package sg.bigo.bigohttp.linkd;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.bigohttp.Callback;
import sg.bigo.bigohttp.utils.AsynToSyn;

public final class LinkdProceedCall implements AsynToSyn.AsynCall<Response, IOException> {
    private final LinkdChannel channel;
    private final Request request;

    public LinkdProceedCall(LinkdChannel linkdChannel, Request request) {
        this.channel = linkdChannel;
        this.request = request;
    }

    @Override
    public final void call(Callback<Response> callback) throws IOException {
        AppMethodBeat.i(10195);
        this.channel.proceed(this.request, callback);
        AppMethodBeat.o(10195);
    }
}
