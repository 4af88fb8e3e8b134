/*
 * Moves response and timeout delivery onto the main thread. The final overrides post a Runnable to
 * a handler on the main looper, which later calls onUIResponse or onUITimeout.
 */
package live.sg.bigo.svcapi.options;

import android.os.Handler;
import android.os.Looper;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.svcapi.IProtocol;

public abstract class RequestUICallback<E extends IProtocol> extends RequestCallback<E> {

    private static Handler sUIHandler = new Handler(Looper.getMainLooper());

    public abstract void onUIResponse(E res);

    public abstract void onUITimeout();

    @Override
    public final void onResponse(final E res) {
        // Posting returns at once. res is captured and passed on when the main loop runs the task.
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(16759);
                onUIResponse(res);
                AppMethodBeat.o(16759);
            }
        });
    }

    @Override
    public final void onTimeout() {
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(16760);
                onUITimeout();
                AppMethodBeat.o(16760);
            }
        });
    }

}
