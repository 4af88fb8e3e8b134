/*
 * Callback receiving a parameter map of string keys and values.
 */
package sg.bigo.cupid.statis.adstat;

import java.util.Map;

interface ParamsCallback {
    void onGetParams(Map<String, String> map);
}
