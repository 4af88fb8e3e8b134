package sg.bigo.core.lifecycle;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Activity life cycle auxiliary method.
 */
public final class ActivityLifecycleUtils {

    /**
     * Whether the activity's lifecycle state is at least INITIALIZED; activities that are not
     * lifecycle owners count as destroyed.
     */
    public static boolean isAtLeastInitialized(Activity activity) {
        AppMethodBeat.i(9821);
        final Lifecycle.State state =
                activity instanceof LifecycleOwner ? ((LifecycleOwner) activity).getLifecycle()
                        .getCurrentState() : Lifecycle.State.DESTROYED;
        // Only DESTROYED ranks below INITIALIZED, so this is false just for destroyed activities
        // and activities that are not lifecycle owners.
        boolean isAtLeast = state.isAtLeast(Lifecycle.State.INITIALIZED);
        AppMethodBeat.o(9821);

        return isAtLeast;
    }

}
