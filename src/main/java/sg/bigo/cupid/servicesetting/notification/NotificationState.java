/*
 * Bundles the application context, the system NotificationManager and the app name, all captured
 * once at construction. It also holds a mutable last-id field that starts at -1.
 */
package sg.bigo.cupid.servicesetting.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.servicesetting.ServiceSettingResources;

public final class NotificationState {
    public Context context;
    public long lastNotificationId = -1;
    public String appName;
    public NotificationManager notificationManager;

    public NotificationState() {
        AppMethodBeat.i(45324);
        // The application context must be non-null here, because the next two lines dereference
        // it.
        this.context = AppContext.getApplicationContext();
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.appName = this.context.getResources().getString(ServiceSettingResources.ResourceIds.setting_app_name);
        AppMethodBeat.o(45324);
    }
}
