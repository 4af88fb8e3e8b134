/*
 * Tracks Bluetooth headset and A2DP connections and turns SCO audio on and off for a caller
 * thread. The constructor asks the adapter for both profile proxies, which arrive later through
 * listeners that store or clear headsetProfile and a2dpProfile. It also registers a receiver for
 * SCO state broadcasts. That receiver writes scoState and, on connect, interrupts waitingThread,
 * which is how startSco's sleeps end early. Any failure that sets bluetoothError turns every
 * public query and action into an early false or empty result for the life of the object.
 */
package com.ralbevan.mobile.audio;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

public final class BluetoothController {
    Context context = null;
    BluetoothAdapter adapter = null;
    BluetoothProfile headsetProfile = null;
    BluetoothProfile a2dpProfile = null;
    AudioManager audioManager = null;
    BluetoothController.BluetoothScoReceiver scoReceiver;
    /**
     * startSco reads scoAborted and scoAudioReady, but this class never writes them. Setting
     * scoAborted makes startSco return false at its next check.
     */
    boolean scoAborted = false;
    /**
     * Once set, by a constructor exception or a connection-state query that throws, this flag is
     * never cleared.
     */
    boolean bluetoothError = false;
    boolean receiverRegistered = false;
    Thread waitingThread;
    public boolean scoAudioReady = false;
    private final int unknownScoState = -3;
    /**
     * Starts at -3, which the receiver's log calls Unregistered, until the first SCO broadcast.
     * After that it holds 1, 2, 0 or -1.
     */
    int scoState = -3;

    /**
     * waitingthread must be the thread that will call startSco, because the receiver interrupts it
     * to cut that call's sleeps short. A null context leaves audioManager null, so startSco and
     * stopSco then return false.
     */
    public BluetoothController(Context context, Thread waitingthread) {
        AppMethodBeat.i(27034);
        this.scoReceiver = new BluetoothScoReceiver();
        this.context = context;
        this.waitingThread = waitingthread;
        if (this.context != null) {
            this.audioManager = ((AudioManager) this.context.getSystemService("audio"));
        }
        try {
            this.adapter = BluetoothAdapter.getDefaultAdapter();
            if (this.adapter != null) {
                // Profile 1 is the headset profile, as its log messages say. The proxy arrives
                // asynchronously, so headsetProfile stays null, and startSco and stopSco return
                // false, until onServiceConnected runs.
                this.adapter.getProfileProxy(this.context, new BluetoothProfile.ServiceListener() {
                    public final void onServiceConnected(int profileType, BluetoothProfile profile) {
                        AppMethodBeat.i(27029);
                        if (profile == null) {
                            Log.w("BluetoothController", "HEADSET proxy is null");
                            AppMethodBeat.o(27029);
                            return;
                        }
                        if (profileType == 1) {
                            headsetProfile = profile;
                            List<BluetoothDevice> btDevList = headsetProfile.getConnectedDevices();
                            if (btDevList.isEmpty()) {
                                Log.e("BluetoothController", "btDevList is empty!");
                            }
                            for (BluetoothDevice device : btDevList) {
                                new StringBuilder("connected dev name:").append(device.getName());
                            }
                        }
                        AppMethodBeat.o(27029);
                    }

                    public final void onServiceDisconnected(int profileType) {
                        AppMethodBeat.i(27030);
                        new StringBuilder("HEADSET service disconnected:").append(profileType);
                        if (profileType == 1) {
                            headsetProfile = null;
                        }
                        AppMethodBeat.o(27030);
                    }
                }, 1);
                // Same pattern for profile 2, A2DP. a2dpProfile is stored here but not read in
                // this class.
                this.adapter.getProfileProxy(this.context, new BluetoothProfile.ServiceListener() {
                    public final void onServiceConnected(int profileType, BluetoothProfile profile) {
                        AppMethodBeat.i(27031);
                        if (profile == null) {
                            Log.w("BluetoothController", "A2DP proxy is null");
                            AppMethodBeat.o(27031);
                            return;
                        }
                        if (profileType == 2) {
                            a2dpProfile = profile;
                            List<BluetoothDevice> btDevList = a2dpProfile.getConnectedDevices();
                            if (btDevList.isEmpty()) {
                                Log.e("BluetoothController", "btDevList is empty!");
                            }
                            for (BluetoothDevice device : btDevList) {
                                new StringBuilder("connected dev name:").append(device.getName());
                            }
                        }
                        AppMethodBeat.o(27031);
                    }

                    public final void onServiceDisconnected(int profileType) {
                        AppMethodBeat.i(27032);
                        new StringBuilder("A2DP service disconnected:").append(profileType);
                        if (profileType == 2) {
                            a2dpProfile = null;
                        }
                        AppMethodBeat.o(27032);
                    }
                }, 2);
            }
            // The sticky state this returns is not kept; scoState changes only when the receiver
            // gets a broadcast.
            registerScoReceiver();
        } catch (Exception e) {
            // Any exception here leaves bluetoothError set, so the partly built controller answers
            // false to every later call.
            Log.wtf("BluetoothController", "Unexcepted error, may be bluetooth permission problem.");
            this.bluetoothError = true;
            AppMethodBeat.o(27034);
            return;
        }
        AppMethodBeat.o(27034);
    }

    /**
     * Asks the adapter directly for the state of profile 1 and treats 2 (STATE_CONNECTED) as
     * connected, so it works before the profile proxy arrives. An exception sets bluetoothError
     * and disables the whole controller.
     */
    public final boolean isHeadsetConnected() {
        AppMethodBeat.i(27035);
        if (this.bluetoothError) {
            AppMethodBeat.o(27035);
            return false;
        }
        if (this.adapter != null) {
            try {
                if (2 == this.adapter.getProfileConnectionState(1)) {
                    AppMethodBeat.o(27035);
                    return true;
                }
            } catch (Exception e) {
                this.bluetoothError = true;
            }
        }
        AppMethodBeat.o(27035);
        return false;
    }

    /**
     * Same check for profile 2, A2DP.
     */
    public final boolean isA2dpConnected() {
        AppMethodBeat.i(27036);
        if (this.bluetoothError) {
            AppMethodBeat.o(27036);
            return false;
        }
        if (this.adapter != null) {
            try {
                if (2 == this.adapter.getProfileConnectionState(2)) {
                    AppMethodBeat.o(27036);
                    return true;
                }
            } catch (Exception e) {
                this.bluetoothError = true;
            }
        }
        AppMethodBeat.o(27036);
        return false;
    }

    /**
     * Returns the name of the last connected device the headset proxy lists. The result is empty
     * when the proxy has not arrived, no device is connected, the name is null, or the query
     * throws.
     */
    public final String getHeadsetDeviceName() {
        AppMethodBeat.i(27037);
        String name = "";
        if (this.bluetoothError) {
            AppMethodBeat.o(27037);
            return "";
        }
        if (this.headsetProfile != null) {
            try {
                for (BluetoothDevice device : this.headsetProfile.getConnectedDevices()) {
                    new StringBuilder("headset device:").append(device.getName());
                    name = device.getName();
                }
                if (name == null) {
                    name = "";
                }
            } catch (Exception e) {
                name = "";
            }
        }
        AppMethodBeat.o(27037);
        return name;
    }

    @TargetApi(14)
    private int registerScoReceiver() {
        // Registers for SCO audio state updates and returns the state in the sticky intent handed
        // back, or -1 if that intent lacks the extra. It returns -3 after an earlier error, with
        // no context, with no sticky intent, or when registration throws. receiverRegistered
        // becomes true only after registerReceiver returns without throwing.
        AppMethodBeat.i(27038);
        int j = -3;
        if (this.bluetoothError) {
            AppMethodBeat.o(27038);
            return -3;
        }
        if (this.context == null) {
            AppMethodBeat.o(27038);
            return -3;
        }
        try {
            Intent intent = this.context.registerReceiver(this.scoReceiver, new IntentFilter("android.media.ACTION_SCO_AUDIO_STATE_UPDATED"));
            if (intent != null) {
                j = intent.getIntExtra("android.media.extra.SCO_AUDIO_STATE", -1);
            }
            this.receiverRegistered = true;
        } catch (Exception e) {
            Log.e("BluetoothController", "registerBluetoothReceiver error");
        }
        AppMethodBeat.o(27038);
        return j;
    }

    // Starts SCO (restarting it if already connected) and waits for the state broadcast.
    public final boolean startSco() {
        // Blocks the calling thread for up to 8 seconds when SCO was already connected (2 s after
        // stop, 2 s after start, 4 s while connecting), or up to 6 seconds otherwise. Each sleep
        // ends early when the receiver interrupts on a CONNECTED broadcast. Returns true only
        // after seeing scoState 1, and only then routes audio over SCO with
        // setBluetoothScoOn(true).
        AppMethodBeat.i(27039);
        if (this.bluetoothError) {
            AppMethodBeat.o(27039);
            return false;
        }
        if ((this.headsetProfile != null) && (this.audioManager != null)) {
            // Clears any interrupt left by a CONNECTED broadcast that arrived outside a wait.
            Thread.interrupted();
            if (this.scoState == 1) {
                try {
                    this.audioManager.stopBluetoothSco();
                } catch (Exception e) {
                    Log.wtf("BluetoothController", "stopBluetoothSco caught an unexcepted error");
                }
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                }
                // scoAborted is checked after each wait, so another thread can make the call give
                // up between steps.
                if (this.scoAborted) {
                    AppMethodBeat.o(27039);
                    return false;
                }
                try {
                    this.audioManager.startBluetoothSco();
                } catch (Exception e) {
                    Log.wtf("BluetoothController", "stopBluetoothSco caught an unexcepted error");
                }
                // When scoAudioReady is already true, the second 2 second wait is skipped and
                // scoState is checked at once.
                if (!this.scoAudioReady) {
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                    }
                }
                if (this.scoAborted) {
                    AppMethodBeat.o(27039);
                    return false;
                }
                if (this.scoState == 1) {
                    this.audioManager.setBluetoothScoOn(true);
                    AppMethodBeat.o(27039);
                    return true;
                }
                // State 2, CONNECTING, earns one more 4 second wait before a final check; any
                // other state ends in false.
                if ((this.scoState == 2) && (!this.scoAudioReady)) {
                    try {
                        Thread.sleep(4000L);
                    } catch (InterruptedException e) {
                        Log.e("BluetoothController", "mBluetoothScoLastState equal AudioManager.SCO_AUDIO_STATE_CONNECTED");
                    }
                    if (this.scoState == 1) {
                        this.audioManager.setBluetoothScoOn(true);
                        AppMethodBeat.o(27039);
                        return true;
                    }
                }
                AppMethodBeat.o(27039);
                return false;
            }
            // Not yet connected: a single start, followed by the same 2 second wait, abort check
            // and connecting grace period as the restart path.
            try {
                this.audioManager.startBluetoothSco();
            } catch (Exception e) {
                Log.wtf("BluetoothController", "stopBluetoothSco caught an unexcepted error");
            }
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
            }
            if (this.scoAborted) {
                AppMethodBeat.o(27039);
                return false;
            }
            if (this.scoState == 1) {
                this.audioManager.setBluetoothScoOn(true);
                AppMethodBeat.o(27039);
                return true;
            }
            if ((this.scoState == 2) && (!this.scoAudioReady)) {
                try {
                    Thread.sleep(4000L);
                } catch (InterruptedException e) {
                    Log.e("BluetoothController", "mBluetoothScoLastState equal AudioManager.SCO_AUDIO_STATE_CONNECTED1");
                }
                if (this.scoState == 1) {
                    this.audioManager.setBluetoothScoOn(true);
                    AppMethodBeat.o(27039);
                    return true;
                }
            }
            AppMethodBeat.o(27039);
            return false;
        }
        AppMethodBeat.o(27039);
        return false;
    }

    /**
     * Turns SCO routing off before stopping the SCO link. It returns true whenever the headset
     * proxy and the audio service exist, whatever the link state, and it does not change scoState
     * itself.
     */
    public final boolean stopSco() {
        AppMethodBeat.i(27040);
        if (this.bluetoothError) {
            AppMethodBeat.o(27040);
            return false;
        }
        if ((this.headsetProfile != null) && (this.audioManager != null)) {
            this.audioManager.setBluetoothScoOn(false);
            this.audioManager.stopBluetoothSco();
            AppMethodBeat.o(27040);
            return true;
        }
        AppMethodBeat.o(27040);
        return false;
    }

    final class BluetoothScoReceiver extends BroadcastReceiver {
        private BluetoothScoReceiver() {
        }

        @TargetApi(14)
        public final void onReceive(Context context, Intent intent) {
            AppMethodBeat.i(27033);
            // Maps the broadcast state into scoState. 1 stays 1 and wakes waitingThread; 2 stays 2
            // on API 14 and up; 0 stays 0. Everything else becomes -1, including -3 and a missing
            // extra, which is read as -1.
            int state = intent.getIntExtra("android.media.extra.SCO_AUDIO_STATE", -1);
            StringBuilder builder = new StringBuilder("BluetoothSco broadcast received, state = ");
            String stateName;
            if (state == -3) {
                stateName = "Unregistered";
            } else {
                switch (state) {
                    case -1:
                        stateName = "ERROR";
                        break;
                    case 0:
                        stateName = "DISCONNECTED";
                        break;
                    case 1:
                        stateName = "CONNECTED";
                        break;
                    case 2:
                        stateName = "CONNECTING";
                        break;
                    default:
                        stateName = "Unknown";
                        break;
                }
            }
            builder.append(stateName);
            if (state == 1) {
                BluetoothController.this.scoState = 1;
                // Wakes the thread sleeping in startSco.
                BluetoothController.this.waitingThread.interrupt();
                AppMethodBeat.o(27033);
                return;
            }
            // Below API 14 a CONNECTING report falls through and is stored as -1.
            if ((Build.VERSION.SDK_INT >= 14) && (state == 2)) {
                BluetoothController.this.scoState = 2;
                AppMethodBeat.o(27033);
                return;
            }
            if (state == 0) {
                BluetoothController.this.scoState = 0;
                AppMethodBeat.o(27033);
                return;
            }
            BluetoothController.this.scoState = -1;
            AppMethodBeat.o(27033);
        }
    }
}
