package com.example.flutter_libapm.resource;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;

public final class ResourceManager$1 implements ExtractGate {
    final ResourceManager val$manager;
    final File val$dir;
    final boolean val$useDataDir;
    final ResourceManager.ResourceSource val$source;
    final String val$dirName;
    final Context val$context;
    final boolean val$reload;

    public ResourceManager$1(ResourceManager manager, File dir, boolean useDataDir, ResourceManager.ResourceSource source, String dirName, Context context, boolean reload) {
        this.val$manager = manager;
        this.val$dir = dir;
        this.val$useDataDir = useDataDir;
        this.val$source = source;
        this.val$dirName = dirName;
        this.val$context = context;
        this.val$reload = reload;
    }

    @Override
    public final boolean allow(boolean shouldExtract) {
        AppMethodBeat.i(36257);
        File dir = this.val$dir;
        boolean useDataDir = this.val$useDataDir;
        boolean allowed;
        if (shouldExtract) {
            // Drop the external directory and let the source decide the result
            dir = null;
            useDataDir = false;
            allowed = this.val$source.shouldFallback();
        } else {
            allowed = true;
        }

        // Example: dir /data/x with dirName v2 gives /data/x/v2; a null dir stays null, so
        // initResources sees no external resource.
        File versionDir = dir != null ? new File(dir.getAbsolutePath() + "/" + this.val$dirName) : dir;
        // useDataDir is passed on as the shouldExtract flag.
        ResourceManager.initResources(this.val$context, versionDir, useDataDir, this.val$reload);

        AppMethodBeat.o(36257);
        return allowed;
    }
}
