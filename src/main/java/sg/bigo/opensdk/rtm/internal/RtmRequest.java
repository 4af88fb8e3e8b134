/*
 * Bundles a request message, its response, URI, retry flag, a match test and a boolean response
 * handler.
 */
package sg.bigo.opensdk.rtm.internal;

import sg.bigo.opensdk.proto.ProtoMessage;

public interface RtmRequest<Req extends ProtoMessage, Res extends ProtoMessage> {
    Req getRequest();

    Res getResponse();

    String getUri();

    boolean isRetryable();

    boolean matches(Object obj);

    boolean handleResponse(Res response);
}
