// Stand-in for Flutter's engine (not served by any registry): turns org.json values into Java lists and maps.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JSONUtil {
    private JSONUtil() {
    }

    /** JSONObject becomes a Map, JSONArray a List, JSONObject.NULL null; other values stay as they are. */
    public static Object unwrap(Object o) {
        if (o == null || o == JSONObject.NULL) {
            return null;
        }
        if (o instanceof JSONArray) {
            JSONArray array = (JSONArray) o;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.opt(i)));
            }
            return list;
        }
        if (o instanceof JSONObject) {
            JSONObject object = (JSONObject) o;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, unwrap(object.opt(key)));
            }
            return map;
        }
        return o;
    }
}
