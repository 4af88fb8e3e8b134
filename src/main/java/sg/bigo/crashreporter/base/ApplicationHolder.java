/*
 * Shares the Application through one static field; it stays null until something assigns it, and
 * BootReporter checks for that.
 */
package sg.bigo.crashreporter.base;

import android.app.Application;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ApplicationHolder {
    public static Application application = null;
}
