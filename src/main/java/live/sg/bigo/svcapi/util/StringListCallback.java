/*
 * Callback interface that receives a list of strings through onStrings.
 */
package live.sg.bigo.svcapi.util;

import java.util.List;

public interface StringListCallback {
    void onStrings(List<String> list);
}
