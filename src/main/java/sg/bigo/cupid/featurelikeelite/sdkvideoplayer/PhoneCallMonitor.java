/*
 * Merges the call state of the default telephony service and, if the device exposes one, a
 * "phone2" service into a single state, and forwards each change of that merged state to
 * registered CallStateListeners. Each of the two PhoneStateListeners stores its own latest state
 * and takes the larger of the two. It notifies only when that value differs from the merged value
 * before the update. The singleton is built when the class loads, and telephony registration
 * happens on the first getInstance call under a double-checked volatile flag. The listener list is
 * guarded by its own monitor and copied before dispatch.
 */
package sg.bigo.cupid.featurelikeelite.sdkvideoplayer;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.AppContext;
import sg.bigo.log.Log;

public final class PhoneCallMonitor {

    /**
     * Created eagerly so that its two PhoneStateListeners already exist when getInstance registers
     * them.
     */
    private static PhoneCallMonitor instance = new PhoneCallMonitor();
    private final List<CallStateListener> listeners;
    private PhoneStateListener firstListener;
    private PhoneStateListener secondListener;
    /**
     * Volatile so that the unsynchronized first check in getInstance sees the write made inside
     * the synchronized block.
     */
    private static volatile boolean initialized = false;
    private boolean idle;
    /**
     * Latest state reported by each source, starting at CALL_STATE_IDLE; the merged state is their
     * maximum.
     */
    private int firstState;
    private int secondState;

    /**
     * The first call registers the two sources: the phone's call state and, on a dual-SIM device
     * that has one, the second SIM's ("phone2").
     */
    public static PhoneCallMonitor getInstance() {
        if (!initialized) {
            synchronized (PhoneCallMonitor.class) {
                if (!initialized) {
                    // Set before registering, so a SecurityException below is not retried on later
                    // calls.
                    initialized = true;
                    Context context = AppContext.getApplicationContext();
                    try {
                        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                                .listen(instance.firstListener, PhoneStateListener.LISTEN_CALL_STATE);
                        Object phone2 = context.getSystemService("phone2");
                        if (phone2 instanceof TelephonyManager) {
                            ((TelephonyManager) phone2).listen(instance.secondListener, PhoneStateListener.LISTEN_CALL_STATE);
                        }
                    } catch (SecurityException e) {
                        // From Android 12 on the call state needs READ_PHONE_STATE; without it no
                        // state is received.
                    }
                }
            }
        }
        return instance;
    }

    private PhoneCallMonitor() {
        this.idle = true;
        this.listeners = new ArrayList<>();
        this.firstState = TelephonyManager.CALL_STATE_IDLE;
        this.firstListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                Log.i("YYPhoneStateListener", "call1 state changed state=" + state);
                // Android orders IDLE 0, RINGING 1 and OFFHOOK 2, so the maximum prefers an active
                // call. If the first SIM is ringing (1) and the second is idle (0), they merge to
                // 1. The second going off-hook gives 2 and notifies. The first then going idle
                // leaves 2, so nothing is sent.
                int lastState = Math.max(firstState, secondState);
                firstState = state;
                int realState = Math.max(firstState, secondState);
                if (realState != lastState) {
                    PhoneCallMonitor.this.onPhoneCallStateListener(realState, incomingNumber);
                }
            }
        };
        this.secondState = TelephonyManager.CALL_STATE_IDLE;
        this.secondListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                Log.i("YYPhoneStateListener", "call2 state changed state=" + state);
                int lastState = Math.max(firstState, secondState);
                secondState = state;
                int realState = Math.max(firstState, secondState);
                if (realState != lastState) {
                    PhoneCallMonitor.this.onPhoneCallStateListener(realState, incomingNumber);
                }
            }
        };

    }

    /**
     * Copies the list under its lock and calls the listeners outside it, so a listener may add
     * listeners during dispatch without a ConcurrentModificationException and without holding the
     * lock.
     */
    private void onPhoneCallStateListener(int state, String incomingNumber) {
        Log.i("YYPhoneStateListener", "call state changed state=" + state);
        this.idle = state == TelephonyManager.CALL_STATE_IDLE;
        List<CallStateListener> clone = new ArrayList<>();
        synchronized (this.listeners) {
            clone.addAll(this.listeners);
        }

        for (CallStateListener listener :
                clone) {
            listener.onStateChanged(state);
        }

    }

    public void addListener(CallStateListener listener) {
        synchronized (this.listeners) {
            // An entry equal to one already present is dropped, so a listener is called once per
            // change.
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    public interface CallStateListener {
        void onStateChanged(int state);
    }
}
