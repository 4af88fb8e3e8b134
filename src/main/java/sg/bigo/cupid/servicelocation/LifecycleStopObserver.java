/*
 * Lifecycle observer that reacts when its owner reaches ON_DESTROY. It stops the reporter's
 * location attempt and unregisters itself, so a destroyed activity neither leaves locating running
 * nor keeps this observer attached.
 */
package sg.bigo.cupid.servicelocation;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.matrix.trace.core.AppMethodBeat;

class LifecycleStopObserver implements GenericLifecycleObserver {
    final LocationReporter reporter;

    LifecycleStopObserver(LocationReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        AppMethodBeat.i(47065);
        if (event == Lifecycle.Event.ON_DESTROY) {
            reporter.stopLocation();

            source.getLifecycle().removeObserver(this);
        }
        AppMethodBeat.o(47065);
    }
}
