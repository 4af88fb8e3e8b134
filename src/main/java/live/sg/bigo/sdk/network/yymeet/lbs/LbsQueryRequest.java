/*
 * Supplies the request-specific parts of a BaseLbsRequest: which request and response objects to
 * create, how to fill the request, and the service uri 920. The constructor passes -1 as the last
 * base argument, and fillResultBundle and handleResponse have empty bodies, so this class adds no
 * Bundle keys and no response handling of its own.
 */
package live.sg.bigo.sdk.network.yymeet.lbs;

import android.content.Context;
import android.os.Bundle;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.yymeet.linkd2.CookieGetLinkdRequest;
import live.sg.bigo.sdk.network.yymeet.linkd2.CookieGetLinkdResponse;
import live.sg.bigo.sdk.network.yymeet.linkd2.CookieRequestBase;
import live.sg.bigo.sdk.network.yymeet.linkd2.LinkdResponseBase;
import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.ResultCallback2;

public final class LbsQueryRequest extends BaseLbsRequest {
    @Override
    protected final void fillRequest(CookieRequestBase request) {
        AppMethodBeat.i(15225);
        // The cast holds because createRequest here always returns a CookieGetLinkdRequest;
        // this.cookie is sent as account and this.payload as cookie.
        CookieGetLinkdRequest r = (CookieGetLinkdRequest) request;
        r.uid = this.userId;
        r.appCipher = AppConfig.getInstance().baseUrl;
        r.account = this.cookie;
        r.cookie = this.payload;
        AppMethodBeat.o(15225);
    }

    @Override
    protected final int getServiceUri() {
        return 920;
    }

    @Override
    protected final void fillResultBundle(Bundle result, LinkdResponseBase response) {
    }

    @Override
    protected final void handleResponse(LinkdResponseBase response) {
    }

    public LbsQueryRequest(String logTag, Context context, LbsManager state, ClientConfig config, ResultCallback2 callback, long userId, String userSigKey, byte[] payload) {
        // The userSigKey and payload arguments go straight to the base constructor, with -1
        // appended as the last argument.
        super(logTag, context, state, config, callback, userId, userSigKey, payload, -1);
    }

    @Override
    public final boolean handleResult(Object type) {
        // Returns true for any LbsQueryRequest object; other types and null give false.
        return type instanceof LbsQueryRequest;
    }

    @Override
    public final LinkdResponseBase createResponse() {
        AppMethodBeat.i(15226);
        CookieGetLinkdResponse cookieGetLinkdResponse = new CookieGetLinkdResponse();
        AppMethodBeat.o(15226);
        return cookieGetLinkdResponse;
    }

    @Override
    protected final CookieRequestBase createRequest() {
        AppMethodBeat.i(15227);
        CookieGetLinkdRequest cookieGetLinkdRequest = new CookieGetLinkdRequest();
        AppMethodBeat.o(15227);
        return cookieGetLinkdRequest;
    }
}
