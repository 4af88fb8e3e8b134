/*
 * Contract for recording a request's URL, scheme and IP, plus a flush call.
 */
package sg.bigo.framework.http2;

public interface HttpStatReporter {

    void flush();

    void report(String url, String scheme, String ip);

}
