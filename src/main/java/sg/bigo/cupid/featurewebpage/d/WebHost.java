/*
 * Abstract host for a web page: subclasses create the component, handle messages and run init,
 * while the other hooks default to doing nothing or returning "", false or null. The host keeps at
 * most one activity-result listener, which it forwards results to. Every listener method is
 * synchronized on the host, so registering, removing and dispatching never interleave. Setting a
 * listener replaces the previous one.
 */
package sg.bigo.cupid.featurewebpage.d;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import sg.bigo.cupid.featurewebpage.WebComponent;
import sg.bigo.web.jsbridge.core.JsManager;

public abstract class WebHost {
    private ActivityResultListener listener;

    public interface ActivityResultListener {
        void onActivityResult(int i, int i2, Intent intent);
    }

    public abstract WebComponent createComponent();

    public abstract void handleMessage(String str, String str2);

    public abstract void init();

    public final synchronized void setResultListener(ActivityResultListener activityResultListener) {
        this.listener = activityResultListener;
    }

    public final synchronized void removeResultListener(ActivityResultListener activityResultListener) {
        // Clears only when the same instance is still registered, so an earlier owner cannot
        // remove a listener registered after it.
        if (this.listener == activityResultListener) {
            this.listener = null;
        }
    }

    /**
     * With no listener the result is dropped. The callback runs while the host's lock is held.
     */
    public final synchronized void dispatchActivityResult(int i, int i2, Intent intent) {
        if (this.listener != null) {
            this.listener.onActivityResult(i, i2, intent);
        }
    }

    public final synchronized void clearResultListener() {
        this.listener = null;
    }

    public void onUrlChanged(String str) {
    }

    public String getTitle() {
        return "";
    }

    public boolean canGoBack() {
        return false;
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public FragmentActivity getHostActivity() {
        return null;
    }

    public JsManager getJsBridge() {
        return null;
    }
}
