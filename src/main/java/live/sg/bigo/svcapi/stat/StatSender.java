/*
 * Sends stat requests with a callback uri and an ordering flag, and reports or retries ready
 * packets.
 */
package live.sg.bigo.svcapi.stat;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.Marshallable;

public interface StatSender {
    void send(Marshallable request, int callbackUri, boolean ordered);

    void report(IProtocol packet);

    void retry(IProtocol packet);
}
