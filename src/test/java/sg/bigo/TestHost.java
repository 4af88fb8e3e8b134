package sg.bigo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a test's set-up: Robolectric leaves ActivityThread.sCurrentActivityThread
 * null, and Matrix's AppMethodBeat reads it on its first call; point it at Robolectric's thread.
 */
public final class TestHost {
    private TestHost() {
    }

    public static void attach() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            ReflectionHelpers.setStaticField(activityThread, "sCurrentActivityThread", RuntimeEnvironment.getActivityThread());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
