/*
 * Decides where Flutter loads its resources from. A single shared ResourceManager is built in the
 * static initializer. initResources packs the context, an optional version directory and two flags
 * into a ResourceExtractor, registers it with FlutterMain, and can then trigger a reload.
 * extractGate wraps this in an ExtractGate. Each allow call on that gate picks the directory and
 * flags, calls initResources, and returns whether extraction may go ahead.
 */
package com.example.flutter_libapm.resource;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import io.flutter.view.FlutterMain;

import java.io.File;

public final class ResourceManager {
    /**
     * Created eagerly when the class initializes, so getInstance never returns null.
     */
    private static final ResourceManager instance;
    public ResourceSource source;
    public String assetsPath = null;

    static {
        AppMethodBeat.i(36260);
        instance = new ResourceManager();
        AppMethodBeat.o(36260);
    }

    public static ResourceManager getInstance() {
        return instance;
    }

    public static String getAssetsDirName() {
        return "assets";
    }

    /**
     * Any failure, such as an unknown package name, yields "unknown" rather than an exception.
     */
    public static String getVersionName(Context context) {
        AppMethodBeat.i(36258);
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            AppMethodBeat.o(36258);
            return versionName;
        } catch (Exception e) {
            AppMethodBeat.o(36258);
            return "unknown";
        }
    }

    public static void initResources(Context context, File versionDir, boolean useDataDirOnly, boolean reload) {
        AppMethodBeat.i(36259);
        // A directory that was given but does not exist yet counts the same as null.
        boolean shouldUseExternalResource = versionDir != null && versionDir.exists();
        ResourceExtractor resourceCallback = new ResourceExtractor();
        resourceCallback.context = context;
        resourceCallback.dataDir = versionDir;
        resourceCallback.useDataDirOnly = useDataDirOnly;
        resourceCallback.shouldUseExternalResource = shouldUseExternalResource;
        FlutterMain.registerResourceCallback(resourceCallback);
        // The reload runs only after the new callback is registered, so the reload already has
        // that callback in place.
        if (reload) {
            FlutterMain.tryReload(context);
        }

        AppMethodBeat.o(36259);
    }

    /**
     * The gate FlutterConfiguration asks whether assets may be extracted. Asked with true (the app
     * version changed), it drops the external directory, re-extracts the app's own assets and lets
     * the source decide; asked with false, it uses the directory dirName under dir, in place when
     * useDataDir is set.
     */
    public static ExtractGate extractGate(final ResourceManager manager, final File dir, final boolean useDataDir,
                                          final ResourceSource source, final String dirName, final Context context,
                                          final boolean reload) {
        return new ExtractGate() {
            @Override
            public final boolean allow(boolean shouldExtract) {
                AppMethodBeat.i(36257);
                File gateDir = dir;
                boolean gateUseDataDir = useDataDir;
                boolean allowed;
                // With shouldExtract true, the result comes from source.shouldFallback(). With
                // false, the gate always allows.
                if (shouldExtract) {
                    // Drop the external directory and let the source decide the result
                    gateDir = null;
                    gateUseDataDir = false;
                    allowed = source.shouldFallback();
                } else {
                    allowed = true;
                }

                // With dir "/data/res" and dirName "v2", this gives "/data/res/v2". After the true
                // branch nulls gateDir, versionDir is null, so initResources turns external
                // resources off. Both branches reach initResources, so every allow call registers
                // a fresh callback.
                File versionDir = gateDir != null ? new File(gateDir.getAbsolutePath() + "/" + dirName) : gateDir;
                ResourceManager.initResources(context, versionDir, gateUseDataDir, reload);

                AppMethodBeat.o(36257);
                return allowed;
            }
        };
    }

    public interface ResourceSource {
        boolean shouldFallback();

        Context getContext();

        int getResourceId(String name);

        File getFile(String name);
    }
}
