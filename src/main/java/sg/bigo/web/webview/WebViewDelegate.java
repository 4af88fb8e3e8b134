/*
 * Web view operations: enable script, add a JS interface, read URLs, load a page.
 */
package sg.bigo.web.webview;

public interface WebViewDelegate {
    void addJsInterface(Object jsObject, String interfaceName);

    void enableJavaScript();

    String getOriginalUrl();

    String getUrl();

    void loadUrl(String url);
}
