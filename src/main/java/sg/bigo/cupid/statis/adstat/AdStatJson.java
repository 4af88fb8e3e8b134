/*
 * Converts between ad events and JSON. toJsonArray turns a list of events into a JSON array string
 * with one object per event, using each event's params map. toMap and toList call each other
 * recursively to turn a JSONObject into plain HashMaps and ArrayLists at any depth of nesting.
 */
package sg.bigo.cupid.statis.adstat;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdStatJson {
    public static String toJsonArray(List<AdStatEvent> list) {
        AppMethodBeat.i(49160);
        // Copying into a new list lets a null argument be handled the same way as an empty list.
        List<AdStatEvent> arrayList = new ArrayList();
        if (list != null) {
            arrayList.addAll(list);
        }
        String result = null;
        // A null or empty input returns null, not "[]".
        if (arrayList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (AdStatEvent adStatEvent : arrayList) {
                Map<String, String> map = adStatEvent.params;
                JSONObject jsonObject = new JSONObject();
                for (String key : map.keySet()) {
                    Object value = map.get(key);
                    // Keys with null values are left out. A JSONException from put is printed, and
                    // only that key is skipped.
                    if (value != null) {
                        try {
                            jsonObject.put(key, value.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Events that end up with no keys are dropped. For example, events {} and {a="1"}
                // give [{"a":"1"}].
                if (jsonObject.length() != 0) {
                    jsonArray.put(jsonObject);
                }
            }
            result = jsonArray.toString();
        }
        AppMethodBeat.o(49160);
        return result;
    }

    /**
     * Nested JSONArrays become Lists and nested JSONObjects become Maps. Every other value,
     * including JSONObject.NULL, is stored exactly as get returns it.
     */
    public static Map<String, Object> toMap(JSONObject jsonObject) throws JSONException {
        AppMethodBeat.i(49161);
        HashMap hashMap = new HashMap();
        Iterator keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = jsonObject.get(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            hashMap.put(key, value);
        }
        AppMethodBeat.o(49161);
        return hashMap;
    }

    /**
     * Keeps the array's index order and converts nested arrays and objects the same way toMap
     * does.
     */
    private static List<Object> toList(JSONArray jsonArray) throws JSONException {
        AppMethodBeat.i(49162);
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            arrayList.add(value);
        }
        AppMethodBeat.o(49162);
        return arrayList;
    }
}
