/*
 * Watches call state on the default telephony manager and, when the device exposes one, a second
 * SIM's manager, and reports a combined state to registered listeners. The combined state is the
 * larger of the two values, so with IDLE 0, RINGING 1 and OFFHOOK 2 an active call outranks
 * ringing and ringing outranks idle. getInstance builds the singleton and registers both platform
 * listeners; their callbacks update the per-SIM fields and notify only when the combined value
 * changes. The listener list is guarded by its own lock and copied before callbacks run.
 */
package sg.bigo.cupid.phonestate;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.AppContext;
import sg.bigo.log.Log;

public final class CallStateMonitor {
    private static CallStateMonitor instance;
    /**
     * True when the combined state is IDLE; updated on each combined change and set from both
     * initial states in getInstance.
     */
    private boolean idle = true;
    private final List<StateListener> listeners = new ArrayList();
    /**
     * Last known state of the default SIM, 0 (IDLE) until getInstance reads the real value.
     */
    int primaryCallState = 0;
    private PhoneStateListener primaryListener = new PhoneStateListener() {
        public final void onCallStateChanged(int state, String incomingNumber) {
            AppMethodBeat.i(48665);
            super.onCallStateChanged(state, incomingNumber);
            Log.i("YYPhoneStateListener", "call1 state changed state=" + state);
            // Example: primary 2 and secondary 0 give old 2; primary dropping to 0 makes new 0, so
            // listeners get IDLE. Had secondary been 2, new would stay 2 and nothing would be
            // sent.
            int oldState = Math.max(CallStateMonitor.this.primaryCallState, CallStateMonitor.this.secondaryCallState);
            CallStateMonitor.this.primaryCallState = state;
            int newState = Math.max(CallStateMonitor.this.primaryCallState, CallStateMonitor.this.secondaryCallState);
            if (newState != oldState) {
                AppMethodBeat.i(48674);
                Log.i("YYPhoneStateListener", "call state changed state=" + newState);
                CallStateMonitor.this.idle = newState == TelephonyManager.CALL_STATE_IDLE;
                // Listeners are copied under the lock and called outside it, so a callback may add
                // or remove listeners without a ConcurrentModificationException or holding the
                // lock.
                List<StateListener> listeners = new ArrayList();
                synchronized (CallStateMonitor.this.listeners) {
                    listeners.addAll(CallStateMonitor.this.listeners);
                }
                for (StateListener listener : listeners) {
                    listener.onCallStateChanged(newState);
                }
                AppMethodBeat.o(48674);
            }
            AppMethodBeat.o(48665);
        }
    };
    /**
     * Created in the constructor and registered on whichever secondary manager getInstance finds;
     * it mirrors primaryListener but writes secondaryCallState.
     */
    private PhoneStateListener secondaryListener;
    int secondaryCallState = 0;

    public interface StateListener {
        void onCallStateChanged(int state);
    }

    /**
     * On the first call creates the instance, registers primaryListener, reads the initial state
     * and then probes for a second SIM.
     */
    public static CallStateMonitor getInstance() {
        AppMethodBeat.i(48667);
        if (instance == null) {
            instance = new CallStateMonitor();
            Context context = AppContext.getApplicationContext();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(instance.primaryListener, PhoneStateListener.LISTEN_CALL_STATE);
            // The state is read after listen so the field holds the current value before any
            // callback arrives.
            instance.primaryCallState = telephonyManager.getCallState();
            try {
                // The phone2 service is looked up by name; an object that is not a
                // TelephonyManager is driven through getCallState and listen by reflection.
                Object phone2 = context.getSystemService("phone2");
                if (phone2 != null) {
                    Log.i("YYPhoneStateListener", "dual sim phone get by phone2");
                    if (phone2 instanceof TelephonyManager) {
                        TelephonyManager secondaryPhone = (TelephonyManager) phone2;
                        secondaryPhone.listen(instance.secondaryListener, PhoneStateListener.LISTEN_CALL_STATE);
                        instance.secondaryCallState = secondaryPhone.getCallState();
                    } else {
                        instance.secondaryCallState = reflectCallState(phone2);
                        reflectListen(phone2, instance.secondaryListener, PhoneStateListener.LISTEN_CALL_STATE);
                    }
                }
                // getSecondary is tried as well; when it also yields a manager, its state replaces
                // the one read from phone2 and secondaryListener is registered on it too.
                phone2 = reflectSecondary(telephonyManager);
                if (phone2 != null) {
                    Log.i("YYPhoneStateListener", "dual sim phone get by getSecondary");
                    if (phone2 instanceof TelephonyManager) {
                        TelephonyManager secondaryPhone2 = (TelephonyManager) phone2;
                        secondaryPhone2.listen(instance.secondaryListener, PhoneStateListener.LISTEN_CALL_STATE);
                        instance.secondaryCallState = secondaryPhone2.getCallState();
                    } else {
                        instance.secondaryCallState = reflectCallState(phone2);
                        reflectListen(phone2, instance.secondaryListener, PhoneStateListener.LISTEN_CALL_STATE);
                    }
                }
            } catch (Exception e) {
                // A failure while probing the second SIM is logged and leaves the primary
                // registration in place, with secondaryCallState at whatever it held.
                Log.w("YYPhoneStateListener", "get dual sim phone throws exception", e);
            }
            CallStateMonitor callStateMonitor = instance;
            // idle needs both SIMs at IDLE, matching the max rule the callbacks use.
            callStateMonitor.idle = callStateMonitor.primaryCallState == TelephonyManager.CALL_STATE_IDLE && callStateMonitor.secondaryCallState == TelephonyManager.CALL_STATE_IDLE;
            Log.i("YYPhoneStateListener", "phone state=" + instance.primaryCallState + ";" + instance.secondaryCallState);
        }
        CallStateMonitor callStateMonitor2 = instance;
        AppMethodBeat.o(48667);
        return callStateMonitor2;
    }

    private CallStateMonitor() {
        AppMethodBeat.i(48668);
        this.secondaryListener = new PhoneStateListener() {
            public final void onCallStateChanged(int state, String incomingNumber) {
                AppMethodBeat.i(48666);
                super.onCallStateChanged(state, incomingNumber);
                Log.i("YYPhoneStateListener", "call2 state changed state=" + state);
                int oldState = Math.max(CallStateMonitor.this.primaryCallState, CallStateMonitor.this.secondaryCallState);
                CallStateMonitor.this.secondaryCallState = state;
                int newState = Math.max(CallStateMonitor.this.primaryCallState, CallStateMonitor.this.secondaryCallState);
                if (newState != oldState) {
                    AppMethodBeat.i(48674);
                    Log.i("YYPhoneStateListener", "call state changed state=" + newState);
                    CallStateMonitor.this.idle = newState == TelephonyManager.CALL_STATE_IDLE;
                    List<StateListener> listeners = new ArrayList();
                    synchronized (CallStateMonitor.this.listeners) {
                        listeners.addAll(CallStateMonitor.this.listeners);
                    }
                    for (StateListener listener : listeners) {
                        listener.onCallStateChanged(newState);
                    }
                    AppMethodBeat.o(48674);
                }
                AppMethodBeat.o(48666);
            }
        };
        AppMethodBeat.o(48668);
    }

    /**
     * getDeclaredMethod sees only methods declared on the concrete class, not inherited ones; any
     * failure returns null, which getInstance treats as no second SIM.
     */
    private static Object reflectSecondary(TelephonyManager telephonyManager) {
        AppMethodBeat.i(48669);
        try {
            Object invoke = telephonyManager.getClass().getDeclaredMethod("getSecondary", new Class[0]).invoke(telephonyManager, new Object[0]);
            AppMethodBeat.o(48669);
            return invoke;
        } catch (Exception e) {
            AppMethodBeat.o(48669);
            return null;
        }
    }

    /**
     * Returns 0 (IDLE) when the call fails, so an unreadable second SIM does not make the monitor
     * report a call.
     */
    private static int reflectCallState(Object telephonyManager) {
        AppMethodBeat.i(48670);
        int callState = 0;
        try {
            callState = ((Integer) telephonyManager.getClass().getMethod("getCallState", new Class[0]).invoke(telephonyManager, new Object[0])).intValue();
            Log.i("YYPhoneStateListener", "getCallState " + callState + " through reflection");
        } catch (Exception e) {
            Log.i("YYPhoneStateListener", "call getCallState throws exception", e);
        }
        AppMethodBeat.o(48670);
        return callState;
    }

    /**
     * Looks up a public listen(PhoneStateListener, int) and invokes it; failures are only logged,
     * in which case no secondary updates arrive.
     */
    private static void reflectListen(Object telephonyManager, PhoneStateListener listener, int listen) {
        AppMethodBeat.i(48671);
        try {
            telephonyManager.getClass().getMethod("listen", new Class[]{PhoneStateListener.class, Integer.TYPE}).invoke(telephonyManager, new Object[]{listener, Integer.valueOf(listen)});
            Log.i("YYPhoneStateListener", "listen phone state through reflection");
            AppMethodBeat.o(48671);
        } catch (Exception e) {
            Log.i("YYPhoneStateListener", "listen phone state throws exception", e);
            AppMethodBeat.o(48671);
        }
    }

    /**
     * Duplicates by equals are ignored, so a listener is told once per change however often it is
     * added.
     */
    public final void addListener(StateListener listener) {
        AppMethodBeat.i(48672);
        synchronized (this.listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
        AppMethodBeat.o(48672);
    }

    /**
     * Removes one equal entry; removing an unregistered listener does nothing.
     */
    public final void removeListener(StateListener listener) {
        AppMethodBeat.i(48673);
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
        AppMethodBeat.o(48673);
    }
}
