package sg.bigo.twins;

import java.util.Map;

/**
 * A holder that keeps the shared engine without showing a fragment, known to Dart by uuid.
 */
public final class DaemonRef {
    public String uuid;
    public Map params;
}
