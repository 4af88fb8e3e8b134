/*
 * A common contract for stats holders: each one reports its fields as string key/value pairs, so
 * they can be merged and logged.
 */
package sg.bigo.opensdk.stats;

import java.util.Map;

public interface StatsSource {
    Map<String, String> toMap();
}
