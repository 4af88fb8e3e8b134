package live.sg.bigo.svcapi.options;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;

/** Service client interface */
public interface ServiceClient {

    /**
     * Sends a raw payload and associate a callback as receiver.
     *
     * @param data data to transmit to server
     * @param uri the uri which this payload represents
     * @param callback variable to receive callback
     */
    <E extends IProtocol> void sendRawRequest(ByteBuffer data, int uri, RequestCallback<E> callback, SendOptions options);

    /**
     * Queries if a request is sendable at the moment.
     *
     * @param request request to transmit to server
     * @param uri the uri which this payload represents
     * @return true if it is sendable
     */
    boolean isSendable(IProtocol request, int uri);

    /**
     * Sends a request and associate a callback as receiver.
     *
     * @param request the request itself
     * @param callback variable to receive callback
     */
    <E extends IProtocol> void sendRequest(IProtocol request, RequestCallback<E> callback);

    <E extends IProtocol> void sendRequestWithOptions(IProtocol request, RequestCallback<E> callback, SendOptions options);

    /** @return true if the request is cancelled */
    boolean cancelRequest(IProtocol request);

    /** Registers a push callback into the client. */
    <E extends IProtocol> void registerPushCallback(PushCallBack<E> callback);

    /** Unregisters a push callback from the client. */
    <E extends IProtocol> void unregisterPushCallback(PushCallBack<E> callback);

    /** @return true if connection to server is established */
    boolean isConnected();

    /** @return the connection state */
    int getConnectionState();

    /**
     * @return true if it is writable
     */
    boolean isWritable();

    /**
     * Default timeout for requests; the implementation defines its unit.
     */
    void setDefaultTimeout(int timeout);

    /**
     * The implementation interprets both resUri and seq.
     */
    void setRetryPolicy(int resUri, int seq);
}
