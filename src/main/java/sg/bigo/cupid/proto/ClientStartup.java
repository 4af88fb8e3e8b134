package sg.bigo.cupid.proto;

import android.os.SystemClock;

/** When the client's process started its protocol layer, on the elapsed-realtime clock. */
final class ClientStartup {
    static final long initTime = SystemClock.elapsedRealtime();

    private ClientStartup() {
    }
}
