package sg.bigo.cupid.featurelikeelite.utils;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class GsonUtils {
    private static com.google.gson.f gsonBuilder;
    private static com.google.gson.e_2 gson;

    /**
     * Builds the instance on the first call and returns the same one afterwards.
     */
    public static com.google.gson.e_2 getGson() {
        AppMethodBeat.i(46648);
        if (gson == null) {
            if (gsonBuilder == null) {
                gsonBuilder = createGsonBuilder();
            }
            // The builder is only made when the instance is missing, so builder changes made later
            // have no effect.
            gson = gsonBuilder.a();
        }
        com.google.gson.e_2 result = gson;
        AppMethodBeat.o(46648);
        return result;
    }

    private static com.google.gson.f createGsonBuilder() {
        AppMethodBeat.i(46649);
        com.google.gson.f builder = new com.google.gson.f();
        builder.a = true;
        AppMethodBeat.o(46649);
        return builder;
    }
}
