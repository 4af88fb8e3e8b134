/*
 * Holds a task's response URI and response actions for lookups.
 */
package sg.bigo.flutter.flutter_bsconnection;

import java.util.List;
import java.util.Map;

public class TaskEntity {
    public int resURI;
    public List<Map<String, Object>> resActions;
}
