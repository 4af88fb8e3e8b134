package sg.bigo.core.servicelocator;

import java.util.Map;

/**
 * A handler that receives reports when a service cannot be obtained.
 */
public interface BinderReporter {

    /**
     * Report the info here.
     */
    void report(Map<String, String> msg);

}
