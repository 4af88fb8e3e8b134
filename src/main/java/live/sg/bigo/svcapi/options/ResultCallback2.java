package live.sg.bigo.svcapi.options;

import android.os.Bundle;

/**
 * Receives its result packed in a Bundle instead of typed arguments.
 */
public interface ResultCallback2 {

    /** result stored in a {@link Bundle}.*/
    void onResult(Bundle result);
}
