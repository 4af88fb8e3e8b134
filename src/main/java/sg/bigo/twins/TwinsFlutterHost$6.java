package sg.bigo.twins;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Release step for a DaemonRef holder, mirroring unregisterFragment: it removes the holder and any
 * cleared references, then applies the release mode.
 */
final class TwinsFlutterHost$6 implements Runnable {
    final TwinsFlutterHost host;
    final DaemonRef daemon;

    TwinsFlutterHost$6(TwinsFlutterHost host, DaemonRef daemon) {
        this.host = host;
        this.daemon = daemon;
    }

    @Override
    public final void run() {
        if (host.fragmentHolders.size() > 0) {
            List<WeakReference<DaemonRef>> refs = new ArrayList<>();
            for (int i = 0; i < host.fragmentHolders.size(); i++) {
                if (host.fragmentHolders.get(i).get() != null && host.fragmentHolders.get(i).get() != daemon){
                    refs.add(host.fragmentHolders.get(i));
                }
            }
            host.fragmentHolders = refs;
        }

        if (Twins.releaseMode == Twins.ReleaseMode.never) {
            // never mode ignores holders; the view leaves its parent once no fragment is left.
            if (host.fragments.size() == 0 && host.flutterView != null) {
                if (host.flutterView.getParent() != null) {
                    ((ViewGroup) host.flutterView.getParent()).removeView(host.flutterView);
                }
            }
        } else if (Twins.releaseMode == Twins.ReleaseMode.nonRef) {
            // A live holder alone keeps the engine, view and surface alive under nonRef.
            if (host.fragments.size() == 0 && host.fragmentHolders.size() == 0) {
                if (host.renderSurface != null) {
                    host.renderSurface.detachFromRenderer();
                    host.renderSurface = null;
                }
                if (host.flutterView != null) {
                    host.flutterView.detachFromFlutterEngine();
                    host.flutterView = null;
                }
                if (host.flutterEngine != null) {
                    host.flutterEngine.destroy();
                    host.flutterEngine = null;
                }
                host.pluginRegistry = null;
                // Zeroed so the next updateFragment after a rebuild resizes the view.
                host.viewWidth = host.viewHeight = 0;
            }
        }
    }
}
