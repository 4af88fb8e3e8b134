/*
 * Lays packs out under the app's files directory: the root is filesDir/folderName, and each pack
 * gets one folder named from its engine, bitness and pack name. Here the pack dir and the version
 * dir are the same folder.
 */
package sg.bigo.dynamic.impl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sg.bigo.common.AppContext;
import sg.bigo.dynamic.DynamicConfig;
import sg.bigo.dynamic.PackInfo;

public final class DefaultPathResolver implements DynamicConfig.PathResolver {
    @Override
    public File getRootDir(DynamicConfig config) {
        return new File(AppContext.getApplicationContext().getFilesDir(), config.folderName);
    }

    @Override
    public File resolvePackDir(File root, PackInfo info, DynamicConfig config) {
        return buildVersionDir(root, info, config);
    }


    @Override
    public File buildVersionDir(File engineDir, PackInfo info, DynamicConfig config) {
        // For engine text X, 64-bit and pack name home, the folder is X_64_home; a name containing
        // a separator or NUL is rejected so the folder cannot leave engineDir.
        String folderFormat = config.engineType.text + "_" + (config.use64Bit ? "64" : "32") + "_" + info.name;
        if (folderFormat.indexOf('/') >= 0 || folderFormat.indexOf(File.separatorChar) >= 0
                || folderFormat.indexOf('\0') >= 0) {
            throw new IllegalArgumentException("invalid pack name: " + info.name);
        }
        File folder = new File(engineDir, folderFormat);
        return folder;
    }

    @Override
    public List<File> listVersionFiles(File packDir) {
        List<File> files;
        File[] fileArr = packDir.listFiles();
        // listFiles returns null when packDir is not a readable directory, so that case yields an
        // empty list.
        if (fileArr == null) {
            files = new ArrayList<>();
        } else {
            files = Arrays.asList(fileArr);
        }
        return files;
    }

    @Override
    public String getPackFileName(PackInfo info, boolean unpacked) {
        // true gives "<version>.zip" and false gives "<version>.tmp", for example 12.zip.
        return info.version + (unpacked ? ".zip" : ".tmp");
    }
}
