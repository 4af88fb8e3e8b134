/*
 * An Activity built directly from a context: it registers lifecycle callbacks on the resolved
 * application and, whenever any activity resumes, copies that activity's private framework fields
 * into itself by reflection and then calls refresh. refresh moves the overlay view into the
 * resumed activity's content and schedules a keyboard-height popup. Both steps run only while the
 * content window's token has a positive count in the static tokenRefCounts map, which
 * acquireWindowToken and releaseWindowToken keep. On any pause the popup is dismissed, and the
 * current activity is cleared if it is the one pausing, so work happens between a resume and the
 * next pause. finish defers to finishCallback when one is set.
 */
package sg.bigo.twins;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.twins.keyboard.KeyboardHeightListener;
import sg.bigo.twins.keyboard.KeyboardHeightPopup;

final class TwinsHostActivity extends Activity {
    /**
     * Most recently resumed activity, cleared when that same activity pauses; while null,
     * isWindowTokenValid returns false, so placeOverlay and showDialog do nothing.
     */
    private Activity currentActivity;
    /**
     * Popup made by showDialog for the current activity; on any activity pause its listener is
     * cleared, it is dismissed and this field is nulled.
     */
    private KeyboardHeightPopup dialog;
    /**
     * View that placeOverlay moves into whichever activity is current; set through setOverlayView.
     */
    private View overlayView;
    /**
     * When non-null, finish() calls it instead of finishing this activity.
     */
    FinishListener finishCallback;
    /**
     * Per window token, the number of acquire calls minus release calls; a token counts as usable
     * only when its count is above zero, so a token never acquired, or released as often as
     * acquired, blocks overlay and popup placement.
     */
    static Map<IBinder, Integer> tokenRefCounts;

    static {
        AppMethodBeat.i(36580);
        tokenRefCounts = new HashMap<>();
        AppMethodBeat.o(36580);
    }

    /**
     * The count starts at 0 the first time a token is seen and then goes up by one; for example,
     * two acquires on a new token leave it at 2.
     */
    static void acquireWindowToken(IBinder iBinder) {
        AppMethodBeat.i(36568);
        if (!tokenRefCounts.containsKey(iBinder)) {
            tokenRefCounts.put(iBinder, Integer.valueOf(0));
        }
        tokenRefCounts.put(iBinder, Integer.valueOf(tokenRefCounts.get(iBinder).intValue() + 1));
        AppMethodBeat.o(36568);
    }

    /**
     * Only a token already in the map is decremented, and an unknown token is ignored rather than
     * added; entries are never removed, so a token released as often as acquired stays in the map
     * at 0.
     */
    static void releaseWindowToken(IBinder iBinder) {
        AppMethodBeat.i(36569);
        if (tokenRefCounts.containsKey(iBinder)) {
            tokenRefCounts.put(iBinder, Integer.valueOf(tokenRefCounts.get(iBinder).intValue() - 1));
        }
        AppMethodBeat.o(36569);
    }

    /**
     * The given context becomes the base context; the Application is taken directly or from an
     * Activity, and any other context type leaves none, so no lifecycle callbacks are registered
     * and this host never gets activity state.
     */
    TwinsHostActivity(Context context) {
        Application application;
        AppMethodBeat.i(36570);
        attachBaseContext(context);
        if (context instanceof Application) {
            application = (Application) context;
        } else if (context instanceof Activity) {
            application = ((Activity) context).getApplication();
        } else {
            application = null;
        }
        if (application != null) {
            try {
                // Sets the private application field so getApplication() on this host returns the
                // resolved application; any reflection failure is swallowed and the constructor
                // goes on.
                Field declaredField = Activity.class.getDeclaredField("mApplication");
                declaredField.setAccessible(true);
                declaredField.set(this, application);
            } catch (Exception ignored) {
            }
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                // Any activity pausing drops the popup; its listener is cleared before dismissal
                // so the popup no longer holds this host's height callback.
                public final void onActivityPaused(Activity activity) {
                    AppMethodBeat.i(36565);
                    if (TwinsHostActivity.this.dialog != null) {
                        KeyboardHeightPopup keyboardHeightPopup = TwinsHostActivity.this.dialog;
                        keyboardHeightPopup.listener = null;
                        keyboardHeightPopup.dismiss();
                        TwinsHostActivity.this.dialog = null;
                    }
                    // Only the activity that is current is forgotten, so a pause of an older
                    // activity after a newer one has resumed leaves currentActivity in place.
                    if (TwinsHostActivity.this.currentActivity == activity) {
                        TwinsHostActivity.this.currentActivity = null;
                    }
                    AppMethodBeat.o(36565);
                }

                public final void onActivityStarted(Activity activity) {
                }

                public final void onActivityCreated(Activity activity, Bundle bundle) {
                }

                // The resumed activity is made current before its fields are copied, so refresh at
                // the end sees both the new activity and its window state.
                public final void onActivityResumed(Activity activity) {
                    AppMethodBeat.i(36564);
                    TwinsHostActivity.this.currentActivity = activity;
                    // Borrow the resumed activity's window state so this host can act on its behalf.
                    try {
                        // Each copy reads the field from the resumed activity and writes it onto
                        // this host, using one Field object for both since both are Activity
                        // instances; each copy has its own try, so a field that cannot be found or
                        // set only skips that one copy.
                        Field declaredField = Activity.class.getDeclaredField("mWindow");
                        declaredField.setAccessible(true);
                        declaredField.set(TwinsHostActivity.this, declaredField.get(activity));
                    } catch (Exception ignored) {
                    }
                    try {
                        Field declaredField = Activity.class.getDeclaredField("mUiThread");
                        declaredField.setAccessible(true);
                        declaredField.set(TwinsHostActivity.this, declaredField.get(activity));
                    } catch (Exception ignored) {
                    }
                    try {
                        Field declaredField = Activity.class.getDeclaredField("mMainThread");
                        declaredField.setAccessible(true);
                        declaredField.set(TwinsHostActivity.this, declaredField.get(activity));
                    } catch (Exception ignored) {
                    }
                    try {
                        Field declaredField = Activity.class.getDeclaredField("mInstrumentation");
                        declaredField.setAccessible(true);
                        declaredField.set(TwinsHostActivity.this, declaredField.get(activity));
                    } catch (Exception ignored) {
                    }
                    try {
                        Field declaredField = Activity.class.getDeclaredField("mToken");
                        declaredField.setAccessible(true);
                        declaredField.set(TwinsHostActivity.this, declaredField.get(activity));
                    } catch (Exception ignored) {
                    }
                    try {
                        Field declaredField = Activity.class.getDeclaredField("mIdent");
                        declaredField.setAccessible(true);
                        declaredField.set(TwinsHostActivity.this, declaredField.get(activity));
                    } catch (Exception ignored) {
                    }
                    try {
                        Field declaredField = Activity.class.getDeclaredField("mIntent");
                        declaredField.setAccessible(true);
                        declaredField.set(TwinsHostActivity.this, declaredField.get(activity));
                    } catch (Exception ignored) {
                    }
                    try {
                        Field declaredField = Activity.class.getDeclaredField("mWindowManager");
                        declaredField.setAccessible(true);
                        declaredField.set(TwinsHostActivity.this, declaredField.get(activity));
                    } catch (Exception ignored) {
                    }
                    // Runs after all the copies, so placeOverlay and showDialog act on the newly
                    // resumed activity.
                    TwinsHostActivity.this.refresh();
                    AppMethodBeat.o(36564);
                }

                public final void onActivityDestroyed(Activity activity) {
                }

                public final void onActivityStopped(Activity activity) {
                }

                public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }
            });
        }
        AppMethodBeat.o(36570);
    }

    /**
     * Places the overlay first and then schedules the popup; each step applies the token guard on
     * its own.
     */
    final void refresh() {
        AppMethodBeat.i(36571);
        placeOverlay();
        showDialog();
        AppMethodBeat.o(36571);
    }

    /**
     * Returns early when the guard fails, when there is no overlay, or when the overlay is already
     * attached to the current content window, so a resume into the same window does not remove and
     * re-add the view.
     */
    private void placeOverlay() {
        AppMethodBeat.i(36572);
        if (!isWindowTokenValid()) {
            AppMethodBeat.o(36572);
        } else if (this.overlayView == null) {
            AppMethodBeat.o(36572);
        } else if (this.overlayView.getWindowToken() == getContentWindowToken()) {
            AppMethodBeat.o(36572);
        } else {
            if (this.overlayView != null) {
                if (this.overlayView.getParent() != null) {
                    // Outside minimal mode, the host refreshes its fragments before the view is
                    // detached from its old parent.
                    if (!Twins.isMinimalOverlay()) {
                        TwinsFlutterHost.instance.refreshFragments();
                    }
                    ((ViewGroup) this.overlayView.getParent()).removeView(this.overlayView);
                }
                // currentActivity is non-null here because the guard checked it; minimal mode
                // attaches the overlay at 1x1 pixels, otherwise its size is the host's viewWidth
                // and viewHeight passed through dpToPx.
                if (Twins.isMinimalOverlay()) {
                    this.currentActivity.addContentView(this.overlayView, new ViewGroup.LayoutParams(1, 1));
                } else {
                    this.currentActivity.addContentView(this.overlayView, new ViewGroup.LayoutParams(TwinsFlutterHost.dpToPx((float) TwinsFlutterHost.instance.viewWidth), TwinsFlutterHost.dpToPx((float) TwinsFlutterHost.instance.viewHeight)));
                }
            }
            AppMethodBeat.o(36572);
        }
    }

    /**
     * Makes a new popup for the current activity unless one is already showing, connects its
     * height listener, and shows it 1000 ms later on the main looper.
     */
    private void showDialog() {
        AppMethodBeat.i(36573);
        if (!isWindowTokenValid()) {
            AppMethodBeat.o(36573);
        } else if (this.dialog != null && this.dialog.isShowing()) {
            AppMethodBeat.o(36573);
        } else {
            this.dialog = new KeyboardHeightPopup(this.currentActivity);
            KeyboardHeightPopup keyboardHeightPopup = this.dialog;
            KeyboardHeightListener heightListener = new KeyboardHeightListener() {
                // A positive height is sent as keyboardPresenting with the height passed through
                // pxToDp and a duration of 0; zero or negative sends keyboardDismissing, for
                // example a height of 0 gives keyboardDismissing(0.0).
                public final void onHeightChanged(int i) {
                    AppMethodBeat.i(36566);
                    if (i > 0) {
                        TwinsPlugin.sendKeyboardPresenting(TwinsFlutterHost.pxToDp(i), 0.0d);
                        AppMethodBeat.o(36566);
                        return;
                    }
                    TwinsPlugin.sendKeyboardDismissing(0.0d);
                    AppMethodBeat.o(36566);
                }
            };
            keyboardHeightPopup.listener = heightListener;
            // The show is delayed; if the container still has no window token when the task runs,
            // or a pause has dismissed and nulled the popup, nothing is shown.
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable showTask = new Runnable() {
                public final void run() {
                    AppMethodBeat.i(36567);
                    // Reads the field when the task runs, so it acts on whichever popup is current
                    // then, not necessarily the one created above.
                    if (TwinsHostActivity.this.dialog != null) {
                        KeyboardHeightPopup keyboardHeightPopup = TwinsHostActivity.this.dialog;
                        if (!keyboardHeightPopup.isShowing() && keyboardHeightPopup.contentContainer.getWindowToken() != null) {
                            // Sets a transparent background, then shows the popup anchored on its
                            // container with gravity 0 and offsets 0,0.
                            keyboardHeightPopup.setBackgroundDrawable(new ColorDrawable(0));
                            keyboardHeightPopup.showAtLocation(keyboardHeightPopup.contentContainer, 0, 0, 0);
                        }
                    }
                    AppMethodBeat.o(36567);
                }
            };
            handler.postDelayed(showTask, 1000);
            AppMethodBeat.o(36573);
        }
    }

    /**
     * True only when there is a current activity whose android.R.id.content view is attached to a
     * window whose token has a positive count; for example, a token acquired twice and released
     * once has count 1 and passes, and one more release makes it 0 and it fails.
     */
    private boolean isWindowTokenValid() {
        AppMethodBeat.i(36574);
        if (this.currentActivity == null) {
            AppMethodBeat.o(36574);
            return false;
        }
        View findViewById = this.currentActivity.findViewById(android.R.id.content);
        if (findViewById == null) {
            AppMethodBeat.o(36574);
            return false;
        }
        IBinder windowToken = findViewById.getWindowToken();
        if (windowToken == null) {
            AppMethodBeat.o(36574);
            return false;
        }
        if (tokenRefCounts.get(windowToken) != null && tokenRefCounts.get(windowToken).intValue() > 0) {
            AppMethodBeat.o(36574);
            return true;
        }
        AppMethodBeat.o(36574);
        return false;
    }

    /**
     * Same lookup as the guard, but returns the token itself, or null when there is no activity,
     * no content view or no attached window; placeOverlay compares the overlay's token with it.
     */
    private IBinder getContentWindowToken() {
        AppMethodBeat.i(36575);
        if (this.currentActivity == null) {
            AppMethodBeat.o(36575);
            return null;
        }
        View findViewById = this.currentActivity.findViewById(android.R.id.content);
        if (findViewById == null) {
            AppMethodBeat.o(36575);
            return null;
        }
        IBinder windowToken = findViewById.getWindowToken();
        AppMethodBeat.o(36575);
        return windowToken;
    }

    /**
     * Stores the view and tries to place it at once; if the guard fails now, placement waits for
     * the next resume, which calls refresh.
     */
    final void setOverlayView(View view) {
        AppMethodBeat.i(36576);
        this.overlayView = view;
        placeOverlay();
        AppMethodBeat.o(36576);
    }

    /**
     * When finishCallback is set, this activity is not finished here; the callback decides what
     * happens.
     */
    public final void finish() {
        AppMethodBeat.i(36577);
        if (this.finishCallback != null) {
            this.finishCallback.onFinish();
        } else {
            super.finish();
        }
        AppMethodBeat.o(36577);
    }
}
