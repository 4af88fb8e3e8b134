package sg.bigo.cupid;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The native libraries that the image pipeline (Fresco) loads through NativeLoader, which the app
 * sets up with them at its start.
 */
public final class NativeLibraryConfig {

    private static final List<String> LIBRARY_NAMES = Collections.unmodifiableList(
            Arrays.asList("imagepipeline", "native-filters", "native-imagetranscoder"));

    private NativeLibraryConfig() {
    }

    public static List<String> getLibraryNames() {
        return LIBRARY_NAMES;
    }
}
