/*
 * Callback that receives collected HTTP statistics as a list of HttpStatUnit entries.
 */
package sg.bigo.bigohttp.stat;

import java.util.ArrayList;

public interface HttpStatConfig {
  void reportHttpStatList(ArrayList<HttpStatUnit> list);
}
