package sg.bigo.framework.http;

import sg.bigo.core.component2.ComponentHost;
import sg.bigo.framework.http2.HttpClientConfig;
import sg.bigo.framework.http2.HttpStatReporter;

/**
 * HttpConfigProvider is a component protocol for accessing the http module features
 */
public interface HttpConfigProvider extends ComponentHost {

    boolean isEnabled();

    sg.bigo.framework.http2.HttpConfigProvider getEnvironment();

    HttpClientConfig getDnsSettings();

    /**
     * Callback for DNS fetch requests and domain fronting events.
     */
    HttpStatReporter getEventHandler();
}
