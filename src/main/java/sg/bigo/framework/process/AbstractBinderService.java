/*
 * Base Android Service that holds one BinderServiceBridgeImpl per service instance.
 */
package sg.bigo.framework.process;

import android.app.Service;

import sg.bigo.core.servicelocator.BinderServiceBridgeImpl;

abstract public class AbstractBinderService extends Service {
    private final BinderServiceBridgeImpl bridge = new BinderServiceBridgeImpl();
}
