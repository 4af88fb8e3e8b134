/*
 * A TwinsFragment shown through TwinsFlutterHost.attach, whose finish callback removes the static
 * current dialog from its parent.
 */
package sg.bigo.twins;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Map;

public class TwinsDialog extends TwinsFragment {
    public static TwinsDialog current;

    /**
     * Does nothing when current is null. When current has no parent, only the reference is
     * cleared.
     */
    public static void dismissCurrent() {
        AppMethodBeat.i(36524);
        if (current != null) {
            if (current.getParent() != null) {
                ((ViewGroup)current.getParent()).removeView(current);
                // After removal, the Flutter engine is told the app is paused.
                TwinsFlutterHost.instance.flutterEngine.getLifecycleChannel().appIsPaused();
            }
            current = null;
        }
        AppMethodBeat.o(36524);
    }

    public TwinsDialog(Context context, Map params) {
        super(context, params);
    }

    @Override
    public final void show(Activity activity) {
        AppMethodBeat.i(36525);
        TwinsFlutterHost.attach(activity, new FinishListener() {
            @Override
            public final void onFinish() {
                AppMethodBeat.i(36523);
                TwinsDialog.dismissCurrent();
                AppMethodBeat.o(36523);
            }
        }, this);
        AppMethodBeat.o(36525);
    }

    /**
     * True while the view has a parent, the same check dismissCurrent uses before removing it.
     */
    public final boolean isAttached() {
        AppMethodBeat.i(36526);
        boolean attached = getParent() != null;
        AppMethodBeat.o(36526);
        return attached;
    }
}
