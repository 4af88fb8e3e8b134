package sg.bigo.dynamic.impl;

import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.dynamic.DynamicConfig;
import sg.bigo.dynamic.files.FileModifiedComparator;
import sg.bigo.dynamic.files.FileUtils;

/**
 * Keeps only the newest version folder of a pack. Version folders are the non-empty
 * subdirectories, sorted with FileModifiedComparator; the last one after sorting counts as the
 * latest, and older ones are deleted recursively. translatePackInfo turns folder names back into
 * pack names with versions.
 */
public final class DefaultVersionHandler implements DynamicConfig.VersionHandler {
    @Override
    public void setup(DynamicConfig options) {

    }

    @Override
    public void cleanOldVersions(File engineDir, DynamicConfig options) {
        final File[] files = sortedVersionFiles(engineDir);
        // With no version folders there is nothing to log or delete; with exactly one, it is
        // logged and kept.
        if (files.length == 0) {
            return;
        }
        String last = files[files.length - 1].getName();
        Log.w("DDAI", "clean packFolder is =(" + engineDir.getName() + ") last is " + last);
        if (files.length <= 1) {
            return;
        }
        for (int i = 0; i < files.length - 1; i++) {
            FileUtils.deleteRecursively(files[i]);
        }

    }

    @Override
    public File findLatest(File packFolder, DynamicConfig options,
                           boolean unpackAllAndRemoveOld) {
        final File[] files = sortedVersionFiles(packFolder);
        if (files.length <= 0) {
            return null;
        }
        final File latest = files[files.length - 1];

        Log.w("DDAI", "findLatestVersion latest is =(" + latest.getName() + ") all=" + files.length);
        // Old folders are deleted only when the caller asks and more than one exists; the latest
        // is returned either way.
        if (files.length > 1 && unpackAllAndRemoveOld) {
            //remove old versions
            for (int i = 0; i < files.length - 1; i++) {
                FileUtils.deleteRecursively(files[i]);
            }
        }
        return latest;
    }

    private static File[] sortedVersionFiles(File packFolder) {
        // Empty folders are left out, so they are neither returned as the latest nor deleted here.
        final File[] files = FileUtils.listNonEmptyDirs(packFolder).toArray(new File[0]);
        Arrays.sort(files, new FileModifiedComparator());
        return files;
    }

    @Override
    public HashMap<String, Short> translatePackInfo(HashMap<File, String> files, DynamicConfig options) {
        HashMap<String, Short> builder = new HashMap<>();
        String folderFormat = options.engineType.text + "_" + (options.use64Bit ? "64" : "32") + "_";
        for (Map.Entry<File, String> entry : files.entrySet()) {
            try {
                // The value is parsed before the name check, so a non-numeric or out-of-range
                // value (above 32767) logs an error and skips the entry even when its name would
                // not match.
                Short curVersion = Short.valueOf(entry.getValue());
                if (entry.getKey().getName().startsWith(folderFormat)) {
                    // For example, with prefix X_64_, folder X_64_home and value "12", this adds
                    // home mapped to 12; names without the prefix are skipped.
                    builder.put(entry.getKey().getName().substring(folderFormat.length()), curVersion);
                }
            } catch (Exception e) {
                Log.e("DDAI", "translatePackInfo error!");
                continue;
            }
        }
        return builder;
    }
}
