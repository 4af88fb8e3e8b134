package sg.bigo.bigohttp.helper;

import java.util.HashMap;

/**
 * Gives the known port of each host, used when a request changes scheme.
 */
public interface ISchemeChangeHelper {
    HashMap<String, Integer> getKnowHostPortMap();
}
