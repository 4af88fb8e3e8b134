package sg.bigo.framework.http;

import java.io.IOException;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

import sg.bigo.core.component2.Component;
import sg.bigo.framework.http2.LogSink;

public interface HttpRequester extends Component {

    /**
     * Executes a request to a given URL, blocking until the response is available.
     *
     * @param url    the URL
     * @param body   request body
     * @param header extra headers
     * @return the response
     */
    Response execute(String url, RequestBody body, Map<String, String> header) throws IOException;

    /**
     * Asynchronously requests a given URL without a body.
     *
     * @param url      the URL
     * @param header   extra headers
     * @param callback the Callback to be called when the response can be processed
     */
    void enqueueGet(String url, Map<String, String> header, Callback callback);

    /**
     * Asynchronously posts to a given URL.
     *
     * @param url      the URL
     * @param body     request body
     * @param header   extra headers
     * @param callback the Callback to be called when the response can be processed
     */
    void enqueuePost(String url, RequestBody body, Map<String, String> header, Callback callback);

    /**
     * Asynchronously requests a given URL without a body.
     *
     * @param url      the URL
     * @param header   extra headers
     * @param listener the listener to be notified when the response can be processed
     */
    void enqueueGetWithListener(String url, Map<String, String> header, LogSink listener);

    /**
     * Asynchronously posts to a given URL.
     *
     * @param url      the URL
     * @param body     request body
     * @param header   extra headers
     * @param listener the listener to be notified when the response can be processed
     */
    void enqueuePostWithListener(String url, RequestBody body, Map<String, String> header, LogSink listener);
}
