/*
 * Prepares the directory from which the Flutter engine loads AOT snapshots and assets, as a
 * ResourceExtractorCallback. prepareDataDir either checks that dataDir already holds every
 * required file, or unpacks the dataDir archive into outerDataDir through a temporary folder. It
 * skips the unpack when the stored hash and the files both match. listRequiredFiles picks the
 * required names and, as a side effect, writes the snapshot names and offset into inherited
 * fields, so it runs before those fields are relied on. Success is kept in the static extracted
 * flag and extractedDir.
 */
package com.example.flutter_libapm.resource;

import android.content.Context;

import com.example.flutter_libapm.settings.ResourceSettings;
import com.tencent.matrix.trace.core.AppMethodBeat;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.view.ResourceExtractorCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;

import sg.bigo.common.FileUtils;

public final class ResourceExtractor extends ResourceExtractorCallback {

    /**
     * Static, so it is shared across instances and stays true once any prepare succeeds.
     */
    private static boolean extracted = false;

    private static String extractedDir = null;

    public static boolean isExtracted() {
        return extracted;
    }

    public static String getExtractedDir() {
        return extractedDir;
    }

    /**
     * In extract mode this is the archive that gets unzipped; in dataDir-only mode it is the
     * directory that must already contain the files.
     */
    public File dataDir;
    public boolean useDataDirOnly;

    public Context context;

    /**
     * Set by readSnapshotOffsets and never reset, so once one flag file is read, this instance
     * uses the alternate snapshot names.
     */
    private boolean hasSnapshotFlag = false;


    @Override
    public final boolean prepareDataDir(String outerDataDir) {
        AppMethodBeat.i(36249);
        boolean result = false;

        // dataDir-only mode requires every listed name to exist directly under dataDir. The first
        // missing one makes the whole call fail.
        if (useDataDirOnly) {
            //只使用dataDir，不需要解压
            String resDirBasePath = dataDir.getAbsolutePath();
            HashSet<String> requiredFiles = listRequiredFiles(resDirBasePath);

            boolean hasAllFiles = true;
            for (String item : requiredFiles) {
                String fullPath = resDirBasePath + "/" + item;
                if (!new File(fullPath).exists()) {
                    hasAllFiles = false;
                    break;
                }
            }

            if (hasAllFiles) {
                result = true;
                extracted = true;
                snapshotBaseDirPath = dataDir.getAbsolutePath();
            }
        } else {
            result = extractAssets(outerDataDir);
        }

        // On failure the inherited shouldUseExternalResource switch is turned off.
        if (!result) {
            shouldUseExternalResource = false;
        } else {
            String basePath = outerDataDir;
            // The published base is dataDir in dataDir-only mode and outerDataDir otherwise. A
            // null dataDir there publishes null and skips the asset setup.
            if (useDataDirOnly) {
                if (dataDir != null) {
                    basePath = dataDir.getAbsolutePath();
                } else {
                    basePath = null;
                }
            }
            extractedDir = basePath;

            if (basePath != null) {
                String assetDir = basePath + "/flutter_assets";
                File assetDirFile = new File(assetDir);
                // The extra asset directory is registered only if it exists; a missing
                // flutter_assets folder still leaves the call successful.
                if (assetDirFile.exists()) {
                    // 将assets集中放到flutter_assets下
                    FlutterJNI.configureExtraAssetsDir(assetDir);

                }
            }
        }
        AppMethodBeat.o(36249);
        return result;
    }

    /**
     * Reading the flag file first matters because it sets hasSnapshotFlag, which picks the names
     * below.
     */
    private HashSet<String> listRequiredFiles(String baseDir) {
        AppMethodBeat.i(36250);
        HashSet<String> requiredFiles = new HashSet<String>();
        // 先读取标记文件，判断当前资源是否被外置
        File snapshotFlag = new File(baseDir + "/4E31E670-31CB-41AF-A7A5-A29538A4381C");
        if (snapshotFlag.exists()) {
            readSnapshotOffsets(snapshotFlag);
        }

        // 根据标记文件来确定有没有offset信息
        String vm_snapshot_data = "vm_snapshot_data";
        String vm_snapshot_instr = "vm_snapshot_instr";
        String isolate_snapshot_data = "isolate_snapshot_data";
        String isolate_snapshot_instr = "isolate_snapshot_instr";

        // 确定有没有外置
        if (hasSnapshotFlag) {
            // With the flag present, the four snapshots use these fixed file names, and the flag
            // file itself becomes required.
            vm_snapshot_data = "0CBFA179-BFA4-4011-BEF7-2B87FCE809BA";
            vm_snapshot_instr = "1B8F35BE-0841-4DC8-92CB-40C13FB4D7FD";
            isolate_snapshot_data = "2F659C18-1668-4A45-803F-3736A226D91B";
            isolate_snapshot_instr = "30E5039D-F20C-434A-8F0A-108030105A52";
            requiredFiles.add("4E31E670-31CB-41AF-A7A5-A29538A4381C");
        }

        // The chosen names are stored in inherited fields. The last call wins, so calling this on
        // the temp unzip folder overwrites what the outerDataDir call set.
        externalAotVmSnapshotDataName = vm_snapshot_data;
        externalAotVmSnapshotInstrName = vm_snapshot_instr;
        externalAotIsolateSnapshotDataName = isolate_snapshot_data;
        externalAotIsolateSnapshotInstrName = isolate_snapshot_instr;

        requiredFiles.add(vm_snapshot_data);
        requiredFiles.add(vm_snapshot_instr);
        requiredFiles.add(isolate_snapshot_data);
        requiredFiles.add(isolate_snapshot_instr);
        // flutter_assets is always required; together with the four snapshots that makes five
        // names, or six with the flag.
        requiredFiles.add("flutter_assets");
        AppMethodBeat.o(36250);
        return requiredFiles;
    }

    /**
     * Returns true only when outerDataDir ends up holding the required files, either already
     * present with a matching stored hash or freshly copied from the unzipped archive.
     */
    private boolean extractAssets(String outerDataDir) {
        AppMethodBeat.i(36251);
        if (this.dataDir == null || outerDataDir == null) {
            AppMethodBeat.o(36251);
            return false;
        }


        File dataDir = this.dataDir;
        if (!dataDir.exists()) {
            AppMethodBeat.o(36251);
            return false;
        }

        // Checked against the names found in outerDataDir itself, before any unpack.
        HashSet<String> requiredFiles = listRequiredFiles(outerDataDir);
        boolean hasAllFiles = true;
        for (String item : requiredFiles) {
            String fullPath = outerDataDir + "/" + item;
            File file = new File(fullPath);
            if (!file.exists()) {
                hasAllFiles = false;
                break;
            }
        }

        // The hash is taken from dataDir's absolute path, not its contents. It therefore matches
        // the stored value as long as the path stays the same.
        String sdkHash = computeHash(dataDir);
        String oldHash = ResourceSettings.loadSetting("extractedSDK");
        // 判断hash是否与上次解压时一致
        boolean needUpdate = (oldHash != null) && oldHash.equals(sdkHash);

        // Despite its name, needUpdate is true when the hashes match. A match plus all files
        // present skips the unpack entirely.
        if (needUpdate && hasAllFiles) {
            extracted = true;
            AppMethodBeat.o(36251);
            return true;
        }

        String zipPath = dataDir.getAbsolutePath();
        String tmpUnzipPath = outerDataDir + "/tmpUnzip/";
        // The whole archive is unzipped into tmpUnzip first, so a failed unzip leaves the existing
        // files untouched.
        boolean success = ZipUtils.unzipFile(tmpUnzipPath, zipPath, null);
        if (!success) {
            AppMethodBeat.o(36251);
            return false;
        }

        // 先删除
        deleteStale(outerDataDir, requiredFiles);

        // The archive keeps its files under assets/. Listing them there re-reads any flag file
        // inside the archive and picks the names to copy.
        String unzipAsserts = tmpUnzipPath + "assets/";
        // 把解压出来的文件都拷贝到相应的地方
        HashSet<String> unzipRequiredFiles = listRequiredFiles(unzipAsserts);

        for(String fileName : unzipRequiredFiles) {
            try {
                String unzipPath = tmpUnzipPath + "assets/" + fileName;
                String path = outerDataDir + "/" + fileName;
                File destination = new File(path);
                // The stale delete above normally removes these names, so an existing destination
                // here is one that deleteStale did not clear.
                if (destination.exists()) {
                    continue;
                }

                if (destination.getParentFile() != null) {
                    destination.getParentFile().mkdirs();
                }

                File unzipDir = new File(unzipPath);
                boolean isDir = unzipDir.exists() && unzipDir.isDirectory();
                // Directories such as flutter_assets are copied whole; plain files go through
                // copyStream.
                if (isDir) {
                    copyRecursive(unzipDir, destination);
                    continue;
                }

                try (
                        InputStream is = new FileInputStream(unzipPath);
                        OutputStream os = new FileOutputStream(destination);
                ){
                    // 复制
                    copyStream(is, os);

                }
            } catch (FileNotFoundException e) {
                // 文件不存在时跳过
            } catch (IOException ioe) {
                // Any other I/O error removes whatever was copied so far and fails the call, so a
                // partial set is not left behind.
                deleteStale(outerDataDir, unzipRequiredFiles);
                AppMethodBeat.o(36251);
                return false;
            }
        }

        // The temp folder is removed only on the success path, after all copies finish.
        if (tmpUnzipPath != null && tmpUnzipPath.length() > 0) {
            File file = new File(tmpUnzipPath);
            FileUtils.deleteRecursively(file);
        }
        // The hash is saved only after a complete copy, so an interrupted run forces a fresh
        // unpack next time.
        ResourceSettings.saveSetting("extractedSDK", computeHash(dataDir));
        extracted = true;
        AppMethodBeat.o(36251);
        return true;
    }


    /**
     * A null file gives a null hash, which never matches a stored value.
     */
    private static String computeHash(final File file) {
        AppMethodBeat.i(36252);
        if (file == null) {
            AppMethodBeat.o(36252);
            return null;
        }
        String result = Md5Util.md5(file.getAbsolutePath());
        AppMethodBeat.o(36252);
        return result;
    }

    /**
     * Creates missing directories level by level and overwrites existing files. Contents are
     * copied in 16 KiB chunks.
     */
    private static void copyRecursive(File src, File dest) throws IOException {
        AppMethodBeat.i(36253);
        if (src.isDirectory()) {
            if (!dest.exists()) {
                dest.mkdir();
            }

            String files[] = src.list();
            for (String file : files) {
                File srcFile = new File(src, file);
                File destFile = new File(dest, file);
                copyRecursive(srcFile, destFile);
            }
        } else {
            try (InputStream in = new FileInputStream(src);
                 OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[16384];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }
        }
        AppMethodBeat.o(36253);
    }

    /**
     * Copies in 16 KiB chunks until read returns −1. The caller closes both streams.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        AppMethodBeat.i(36254);
        byte[] buffer = new byte[16384];
        int length;
        while ((length = is.read(buffer)) >= 0) {
            os.write(buffer, 0, length);
        }
        AppMethodBeat.o(36254);
    }

    /**
     * Each listed name is deleted recursively if present under outerDataDir; absent names are
     * ignored.
     */
    private static void deleteStale(String outerDataDir, HashSet<String> requiredFiles) {
        AppMethodBeat.i(36255);
        File root = new File(outerDataDir);

        for (String item : requiredFiles) {
            File file = new File(root, item);
            if (file.exists()) {
                FileUtils.deleteRecursively(file);
            }
        }
        AppMethodBeat.o(36255);
    }

    /**
     * The flag file's first line must hold an integer offset. An unreadable file sets the offset
     * to 0, and a non-numeric or empty first line sets it to −1. In both cases hasSnapshotFlag
     * stays unchanged.
     */
    private void readSnapshotOffsets(File snapshotFlag) {
        AppMethodBeat.i(36256);
        if (snapshotFlag.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(snapshotFlag))) {
                String info = reader.readLine();
                // Integer.parseInt throws NumberFormatException on a null line, so an empty file
                // lands in the −1 branch.
                int offset = Integer.parseInt(info);
                if (info != null) {
                    externalSnapshotOffsets = offset;
                    // 判断有没有信息
                    hasSnapshotFlag = true;
                }
            } catch (IOException e) {
                // 文件存在，但是读取出错，应该当作没有外置处理
                externalSnapshotOffsets = 0;
            } catch (NumberFormatException nfe) {
                // 格式不对
                externalSnapshotOffsets = -1;
            }
        }
        AppMethodBeat.o(36256);
    }
}
