package sg.bigo.common.lifecycle;

/**
 * Lifecycle callbacks that report only the app's moves between foreground and background.
 */
public class AppLifecycleCallbacks extends CommonActivityImpl {

    public void onForeground() {
    }

    public void onBackground() {
    }

    @Override
    public final void onEnterForeground() {
        onForeground();
    }

    @Override
    public final void onEnterBackground() {
        onBackground();
    }
}
