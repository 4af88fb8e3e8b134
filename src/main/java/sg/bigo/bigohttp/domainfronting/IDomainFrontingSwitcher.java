/*
 * Maps an origin host to a pair of strings for domain fronting, either one host at a time or as
 * the whole map.
 */
package sg.bigo.bigohttp.domainfronting;

import android.util.Pair;

import java.util.Map;

/**
 * <p> IDomainFrontingSwitcher interface. </p>
 */
public interface IDomainFrontingSwitcher {

    public Pair<String, String> getDomainFrontingHost(String originHost);

    public Map<String, Pair<String, String>> getDomainFrontingHostMap();
}
