/*
 * Turns each broadcast it receives into a DaemonService start, passing on the broadcast action and
 * the current process name as "process_source". Below API 26 it calls startService. From API 26 it
 * binds with auto-create instead. Its connection then calls startDaemonService("action_broadcast")
 * on the binder and unbinds at once, so the binding lasts only long enough to deliver that one
 * call.
 */
package sg.bigo.alive.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.alive.IDaemonService;
import sg.bigo.alive.service.DaemonService;
import sg.bigo.common.AppContext;
import sg.bigo.common.ProcessUtils;
import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;

public class KeepAliveReceiver extends BroadcastReceiver {
    /**
     * One connection per receiver instance. It unbinds itself through the application context, the
     * same context used to bind, which unbindService requires.
     */
    private ServiceConnection connection;

    public KeepAliveReceiver() {
        AppMethodBeat.i(10066);
        this.connection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                AppMethodBeat.i(10064);
                try {
                    // On the service side this source becomes the action of a new Intent in
                    // handleIntent. The broadcast's own action and the process extra do not travel
                    // this way.
                    IDaemonService.DaemonServiceStub.asInterface(iBinder).startDaemonService("action_broadcast");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Unbinding right after the call releases the binding. Without it, the connection
                // would stay bound with nothing to release it.
                AppContext.getApplicationContext().unbindService(this);
                TraceLog.i("daemon_alive", "KeepAliveReceiver ，onServiceConnected  name = " + componentName);
                AppMethodBeat.o(10064);
            }

            @Override
            public final void onServiceDisconnected(ComponentName componentName) {
                AppMethodBeat.i(10065);
                TraceLog.i("daemon_alive", "KeepAliveReceiver ，onServiceDisconnected  name = " + componentName);
                AppMethodBeat.o(10065);
            }
        };
        AppMethodBeat.o(10066);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppMethodBeat.i(10067);
        String action = intent.getAction();
        new StringBuilder("KeepAliveReceiver:").append(action);
        // Checked before the context is used to build the service intent; a null context logs an
        // error and returns without starting anything.
        if (context == null) {
            Log.e("daemon_alive", "start or bind DaemonService error. context=null");
            AppMethodBeat.o(10067);
            return;
        }
        Intent serviceIntent = new Intent(context, DaemonService.class);
        serviceIntent.putExtra("process_source", ProcessUtils.getProcessName());
        serviceIntent.setAction(action);
        // Background services cannot be started on API 26+, so bind instead
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the application context rather than the receiver's context, so the binding can
            // outlive this onReceive call until the connection unbinds itself.
            AppContext.getApplicationContext().bindService(serviceIntent, this.connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
            AppMethodBeat.o(10067);
            return;
        }
        AppContext.getApplicationContext().startService(serviceIntent);
        AppMethodBeat.o(10067);
    }
}
