/*
 * Wraps one shared Gson instance, built once in the static initializer, to convert between JSON
 * text and objects, lists and string maps. The parse helpers let Gson's JsonSyntaxException reach
 * the caller and the serialising helpers let JsonIOException through, so callers handle failures
 * themselves.
 */
package sg.bigo.cupid.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class JsonUtil {
    private static Gson gson;

    static {
        AppMethodBeat.i(49569);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        gson = gsonBuilder.create();
        AppMethodBeat.o(49569);
    }

    /**
     * *************** Parse Json ***************
     */
    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        AppMethodBeat.i(49562);
        // Gson returns null for null or empty input rather than throwing.
        T cur = gson.fromJson(json, classOfT);
        AppMethodBeat.o(49562);
        return cur;
    }

    public static <T> List<T> fromJsonList(String json, Class<T> c) throws JsonSyntaxException {
        AppMethodBeat.i(49563);
        List<T> objs = new ArrayList<>();
        // A top-level object becomes a one-element list and an array is converted element by
        // element; any other value, such as a bare string or JSON null, yields an empty list.
        JsonElement jsont = new JsonParser().parse(new StringReader(json));
        if (jsont instanceof JsonObject) {
            objs.add(gson.fromJson(jsont, c));
        } else if (jsont instanceof JsonArray) {
            Iterator<JsonElement> it = jsont.getAsJsonArray().iterator();
            while (it.hasNext()) {
                JsonElement jsonObj = it.next();
                objs.add(gson.fromJson(jsonObj, c));
            }
        }
        AppMethodBeat.o(49563);
        return objs;
    }

    /**
     * *************** Object To Json String ***************
     */
    public static String toJson(Object src) throws JsonIOException {
        AppMethodBeat.i(49564);
        String json = gson.toJson(src);
        AppMethodBeat.o(49564);
        return json;
    }

    public static <T> String toJsonList(List<T> src) throws JsonIOException {
        AppMethodBeat.i(49565);
        Type typeOfT = new TypeToken<List<T>>(){}.getType();
        String json = gson.toJson(src, typeOfT);
        AppMethodBeat.o(49565);
        return json;
    }

    public static Map<String, String> fromJsonMap(String json) throws JsonSyntaxException {
        AppMethodBeat.i(49566);
        // With the raw Map.class Gson builds its own map of plain JSON values, so numbers arrive
        // as Double and booleans as Boolean despite the String type parameter, failing only where
        // a caller reads them as String.
        Map<String, String> result = gson.fromJson(json, Map.class);
        AppMethodBeat.o(49566);
        return result;
    }

    public static HashMap<String, String> fromJsonHashMap(String json) throws JsonSyntaxException {
        AppMethodBeat.i(49567);
        // Same with HashMap.class: values keep their JSON types.
        HashMap<String, String> result = gson.fromJson(json, HashMap.class);
        AppMethodBeat.o(49567);
        return result;
    }

    public static String toJsonMap(Map<String, String> src) throws JsonIOException {
        AppMethodBeat.i(49568);
        String result = gson.toJson(src);
        AppMethodBeat.o(49568);
        return result;
    }
}
