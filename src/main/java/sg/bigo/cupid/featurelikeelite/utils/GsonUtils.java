/*
 * Lazily builds one shared Gson from a builder that serializes nulls, so fields holding null are
 * written as null in the JSON output instead of being omitted.
 */
package sg.bigo.cupid.featurelikeelite.utils;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class GsonUtils {
    private static com.google.gson.GsonBuilder gsonBuilder;
    private static com.google.gson.Gson gson;

    public static com.google.gson.Gson getGson() {
        AppMethodBeat.i(46648);
        // The builder is created only on first use and reused; after gson is set, later calls
        // return that same instance.
        if (gson == null) {
            if (gsonBuilder == null) {
                gsonBuilder = createGsonBuilder();
            }
            gson = gsonBuilder.create();
        }
        com.google.gson.Gson result = gson;
        AppMethodBeat.o(46648);
        return result;
    }

    private static com.google.gson.GsonBuilder createGsonBuilder() {
        AppMethodBeat.i(46649);
        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
        builder.serializeNulls();
        AppMethodBeat.o(46649);
        return builder;
    }
}
