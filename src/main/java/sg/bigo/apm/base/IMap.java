package sg.bigo.apm.base;

import java.util.Map;

/**
 * An event that is reported as a flat map of strings.
 */
public interface IMap {
    Map<String, String> toMap();
}
