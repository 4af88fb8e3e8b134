package sg.bigo.common;

/**
 * Loads the app's native libraries by name; an UnsatisfiedLinkError reaches the caller.
 */
public final class NativeLibLoader {
    private NativeLibLoader() {
    }

    public static void loadLibrary(String name) {
        System.loadLibrary(name);
    }
}
