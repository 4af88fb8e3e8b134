/*
 * Every overload ends in showToast(CharSequence, int): text overloads default to LENGTH_SHORT, and
 * resource overloads first turn the id into a string through ResourceUtils. That final method
 * hands the toast to ThreadUtils2.runOnUiThread, which shows it at once on the main thread and
 * otherwise posts it there.
 */
package sg.bigo.common;

import android.widget.Toast;

/**
 * Shows toasts on the main thread with the application context.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text, int duration) {
        showToast(text, duration);
    }

    public static void show(int resId, int duration) {
        showToastRes(resId, duration);
    }

    public static void showToast(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId, int duration) {
        showToastRes(resId, duration);
    }

    public static void showToastRes(int resId, int duration) {
        // The string is looked up on the calling thread, before any hop to the main thread.
        showToast(ResourceUtils.getString(resId), duration);
    }

    public static void showToast(final CharSequence text, final int duration) {
        ThreadUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getApplicationContext(), text, duration).show();
            }
        });
    }
}
