package sg.bigo.common.lifecycle;

/**
 * Lifecycle callbacks that report only the app's moves between foreground and background.
 */
public abstract class AppLifecycleCallbacks extends CommonActivityImpl {

    public abstract void onForeground();

    public abstract void onBackground();

    @Override
    public final void onEnterForeground() {
        onForeground();
    }

    @Override
    public final void onEnterBackground() {
        onBackground();
    }
}
