/*
 * Tells whether the default Bluetooth adapter reports a non-empty name: false with no adapter or
 * with an empty or null name, true otherwise.
 */
package sg.bigo.crashreporter.base;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class BluetoothUtils {
    public static boolean hasBluetoothName() {
        AppMethodBeat.i(14102);
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            AppMethodBeat.o(14102);
            return false;
        }
        try {
            if (!TextUtils.isEmpty(defaultAdapter.getName())) {
                AppMethodBeat.o(14102);
                return true;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            AppMethodBeat.o(14102);
            return true;
        }
        AppMethodBeat.o(14102);
        return false;
    }
}
