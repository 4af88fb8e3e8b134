/*
 * Launches another installed app by package name without blocking the caller: launchApp queues a
 * LaunchTask on a background executor, which looks up the app's launch intent and, when allowed,
 * falls back to the first user app whose package name starts with the given string. Each run ends
 * by posting exactly one LaunchCallback method to the UI thread through a small notifier Runnable,
 * so callers learn the outcome only through the callback.
 */
package sg.bigo.cupid.featurewebpage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

import sg.bigo.common.ThreadUtils2;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.log.Log;

public final class ThirdPartAppUtils {
    /**
     * Tag for every log line written by the launch task and the prefix search.
     */
    static String logTag = "StartThirdPartAppUtils";

    /**
     * Holds the launch inputs; run() does the lookup and the start on whatever background thread
     * executes it.
     */
    static class LaunchTask implements Runnable {
        private Context context;
        private boolean matchPrefix;
        private String pkg;
        private LaunchCallback callback;

        /**
         * Notifiers read callback through the enclosing task and are posted with runOnUiThread, so
         * every callback call made by the task goes to the UI thread.
         */
        class ContextNullNotifier implements Runnable {
            ContextNullNotifier() {
            }

            @Override
            public final void run() {
                AppMethodBeat.i(41261);
                LaunchTask.this.callback.onFailure("context is null");
                AppMethodBeat.o(41261);
            }
        }

        class PackageEmptyNotifier implements Runnable {
            PackageEmptyNotifier() {
            }

            @Override
            public final void run() {
                AppMethodBeat.i(41262);
                LaunchTask.this.callback.onFailure("package name is null");
                AppMethodBeat.o(41262);
            }
        }

        class NotInstalledNotifier implements Runnable {
            NotInstalledNotifier() {
            }

            @Override
            public final void run() {
                AppMethodBeat.i(41263);
                LaunchTask.this.callback.onNotInstalled();
                AppMethodBeat.o(41263);
            }
        }

        class SuccessNotifier implements Runnable {
            SuccessNotifier() {
            }

            @Override
            public final void run() {
                AppMethodBeat.i(41264);
                LaunchTask.this.callback.onSuccess();
                AppMethodBeat.o(41264);
            }
        }

        class FailureNotifier implements Runnable {
            /**
             * Message passed unchanged to onFailure, either a fixed text or one built from an
             * exception.
             */
            private String reason;

            FailureNotifier(String reason) {
                this.reason = reason;
            }

            @Override
            public final void run() {
                AppMethodBeat.i(41265);
                LaunchTask.this.callback.onFailure(this.reason);
                AppMethodBeat.o(41265);
            }
        }

        LaunchTask(Context context, String pkg, boolean matchPrefix, LaunchCallback launchCallback) {
            this.context = context;
            this.pkg = pkg;
            this.matchPrefix = matchPrefix;
            this.callback = launchCallback;
        }

        @Override
        public final void run() {
            AppMethodBeat.i(41266);
            // Checks run in order: missing context, then empty package name, then a missing
            // package manager; each one posts onFailure and returns before any lookup.
            if (this.context == null) {
                ThreadUtils2.runOnUiThread(new ContextNullNotifier());
                AppMethodBeat.o(41266);
                return;
            } else if (TextUtils.isEmpty(this.pkg)) {
                ThreadUtils2.runOnUiThread(new PackageEmptyNotifier());
                AppMethodBeat.o(41266);
                return;
            } else {
                Log.i(ThirdPartAppUtils.logTag, "start package : " + this.pkg);
                PackageManager mPackageManager = this.context.getPackageManager();
                String reason;
                if (mPackageManager == null) {
                    reason = "start app failed, reason:pkg is null or param is empty";
                    Log.e(ThirdPartAppUtils.logTag, reason);
                    ThreadUtils2.runOnUiThread(new FailureNotifier(reason));
                    AppMethodBeat.o(41266);
                    return;
                }
                Intent intent = mPackageManager.getLaunchIntentForPackage(this.pkg);
                // Prefix fallback runs only when the exact lookup found nothing and matchPrefix is
                // set; with pkg "com.foo" and only "com.foo.lite" installed, the second lookup
                // uses "com.foo.lite".
                if (intent == null && this.matchPrefix) {
                    String matchedPackage = ThirdPartAppUtils.findPackageByPrefix(this.pkg, mPackageManager);
                    if (!TextUtils.isEmpty(matchedPackage)) {
                        intent = mPackageManager.getLaunchIntentForPackage(matchedPackage);
                    }
                }
                if (intent != null) {
                    // startActivity can throw, for example when the target activity cannot be
                    // started; any exception becomes onFailure with its message instead of
                    // reaching the executor.
                    try {
                        this.context.startActivity(intent);
                        Log.i(ThirdPartAppUtils.logTag, "start app  suc, start" + this.pkg);
                        ThreadUtils2.runOnUiThread(new SuccessNotifier());
                    } catch (Exception e) {
                        reason = "start app failed, reason:" + e.getMessage();
                        Log.e(ThirdPartAppUtils.logTag, reason);
                        ThreadUtils2.runOnUiThread(new FailureNotifier(reason));
                        AppMethodBeat.o(41266);
                        return;
                    }
                    AppMethodBeat.o(41266);
                    return;
                }
                // Reached when neither the exact nor the prefix lookup produced a launch intent,
                // which the callback sees as not installed.
                ThreadUtils2.runOnUiThread(new NotInstalledNotifier());
                Log.e(ThirdPartAppUtils.logTag, "start app failed, reason:intent is null");
                AppMethodBeat.o(41266);
            }
        }
    }

    public interface LaunchCallback {
        void onFailure(String reason);

        void onNotInstalled();

        void onSuccess();
    }

    /**
     * Returns at once; the outcome arrives later on the UI thread through callback, which the task
     * calls without a null check.
     */
    public static void launchApp(Context context, String sPkg, boolean matchPrefix, LaunchCallback callback) {
        AppMethodBeat.i(41267);
        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new LaunchTask(context, sPkg, matchPrefix, callback));
        AppMethodBeat.o(41267);
    }

    // Returns the first installed non-system app with an icon whose package name starts with the given prefix.
    private static String findPackageByPrefix(String match, PackageManager packageManager) {
        // Stays null when the package manager or prefix is missing, the installed list is null,
        // nothing matches, or the query throws.
        String result = null;
        AppMethodBeat.i(41268);
        if (packageManager == null || TextUtils.isEmpty(match)) {
            AppMethodBeat.o(41268);
        } else {
            int i;
            try {
                // Flag 0 asks for basic package info only; the list order decides which match
                // counts as first.
                List<PackageInfo> infos = packageManager.getInstalledPackages(0);
                if (infos == null) {
                    AppMethodBeat.o(41268);
                } else {
                    int cnt = infos.size();
                    for (i = 0; i < cnt; i++) {
                        PackageInfo packageInfo = infos.get(i);
                        // System apps are skipped.
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            // Apps whose icon loads as null are also skipped.
                            Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);
                            if (icon != null) {
                                new StringBuilder("get packageInfo : ").append(packageInfo.packageName);
                                String packageName = packageInfo.packageName;
                                // Case-sensitive test that also accepts the exact name; if the
                                // exact package had no launch intent it can match itself here, the
                                // second lookup then fails the same way, and the task ends in
                                // onNotInstalled.
                                if (packageName.startsWith(match)) {
                                    new StringBuilder("get match package , return name : ").append(packageName);
                                    result = packageName;
                                    break;
                                }
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    }
                    AppMethodBeat.o(41268);
                }
            } catch (Exception e) {
                // Any failure while reading installed packages is logged and treated as no match.
                Log.e(logTag, "get app info fail");
                AppMethodBeat.o(41268);
            }
        }
        return result;
    }
}
