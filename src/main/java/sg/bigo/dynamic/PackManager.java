/*
 * A singleton that keeps, for each pack name, the folder of its newest unpacked version in
 * cachedPacks, which getLatestPack and getLatestVersion read. initSync must run first: it stores
 * the config the other methods use, rebuilds the map from disk, reports stats and may fetch the
 * server's pack list, whose success goes to update. update starts a download for each pack newer
 * than the cached one. Each finished download reaches install, which renames, optionally verifies,
 * unzips and then records the new folder. Every public method synchronizes on the instance.
 */
package sg.bigo.dynamic;

import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.common.AppContext;
import sg.bigo.dynamic.api.PackInfoFetcher;
import sg.bigo.dynamic.engine.DownloadCallback;
import sg.bigo.dynamic.engine.DownloadEngine;
import sg.bigo.dynamic.files.FileUtils;
import sg.bigo.log.Log;

/**
 * Keeps the latest unpacked version of each resource pack, and brings newer ones: the server names
 * them, the download engine fetches them, then each is verified and unzipped into its version
 * folder.
 */
public final class PackManager {
    public static final PackManager INSTANCE = new PackManager();

    private static final String TAG = "DDAI_PackManager";

    /**
     * Null until initSync; update and install read it without a check, while clean checks it.
     */
    private DynamicConfig config;
    private DownloadEngine engine;
    private final StatReporter reporter = new StatReporter();
    /**
     * Pack name to the folder of its latest unpacked version.
     */
    private final Map<String, File> cachedPacks = new HashMap<>();

    private PackManager() {
    }

    /**
     * Loads the packs on disk at once. When the gate allows, then asks the server for newer ones.
     */
    public synchronized void initSync(DynamicConfig config, ReuseGate gate) {
        this.config = config;
        config.versionHandler.setup(config);
        // Rebuilt from scratch, so packs no longer on disk drop out.
        cachedPacks.clear();
        HashMap<File, String> local = new HashMap<>();
        for (File packDir : config.getPathResolver().listVersionFiles(config.getPathResolver().getRootDir(config))) {
            // The newest version folder inside each pack's folder; a pack with none is left out.
            File latest = config.versionHandler.findLatest(packDir, config, true);
            if (latest != null) {
                local.put(packDir, latest.getName());
            }
        }
        HashMap<String, Short> versions = config.versionHandler.translatePackInfo(local, config);
        File root = config.getPathResolver().getRootDir(config);
        for (Map.Entry<String, Short> version : versions.entrySet()) {
            PackInfo info = new PackInfo();
            info.name = version.getKey();
            File packDir = config.getPathResolver().resolvePackDir(root, info, config);
            // local is keyed by the folder from listVersionFiles, so resolvePackDir must return an
            // equal File for the same name for the version folder to be found.
            cachedPacks.put(info.name, new File(packDir, local.get(packDir)));
        }
        String appVersion = FileUtils.getAppVersion(AppContext.getApplicationContext());
        reporter.setCommonParams(config.version, config.engineType.text, config.packVersion, appVersion);
        reporter.reportPackInfo(versions);
        // A null gate or a refusing one keeps only the packs on disk, with no request sent.
        if (gate != null && gate.canReuse()) {
            // The versions found on disk go with the request; a successful result reaches update,
            // and a failure is only logged.
            PackInfoFetcher.fetch(config.version, config.packName, appVersion, Build.MODEL, Build.VERSION.RELEASE, "",
                    config.packUrl, config.engineType, true, versions, new PackInfoFetcher.FetchListener<ArrayList<PackInfo>>() {
                        @Override
                        public void onSuccess(ArrayList<PackInfo> packs) {
                            update(packs);
                        }

                        @Override
                        public void onFailure() {
                            Log.w(TAG, "fetch pack info failed");
                        }
                    });
        }
    }

    /**
     * Downloads each pack that is newer than the one on disk; a pack whose file does not verify is
     * deleted and kept out.
     */
    public synchronized void update(List<PackInfo> packs) {
        if (engine == null) {
            // Made on the first update and reused afterwards.
            engine = new DownloadEngine();
        }
        File root = config.getPathResolver().getRootDir(config);
        for (final PackInfo info : packs) {
            // Versions are compared as shorts against the cached folder's name: with "12" on disk,
            // "13" downloads and "12" is skipped; a pack not cached counts as 0.
            if (Short.parseShort(info.version) <= getLatestVersion(info.name)) {
                continue;
            }
            final File packDir = config.getPathResolver().resolvePackDir(root, info, config);
            // The download goes under the name getPackFileName gives for false; install renames it
            // to the name for true before checking it.
            File target = new File(packDir, config.getPathResolver().getPackFileName(info, false));
            reporter.reportDownload("start", info);
            // The task key joins name and version, e.g. "feed_13".
            engine.start(info.name + "_" + info.version, info.url, target, config.priority, true, (byte) 1, new DownloadCallback() {
                @Override
                public void onSuccess(File file) {
                    // install is synchronized, so it waits for a running initSync or update to
                    // finish.
                    install(info, packDir, file);
                }

                @Override
                public void onFailure() {
                    reporter.reportError("download", info, 1);
                }
            });
        }
    }

    private synchronized void install(PackInfo info, File packDir, File downloaded) {
        File zip = new File(packDir, config.getPathResolver().getPackFileName(info, true));
        // On a failed rename the downloaded file stays where it is and the map is unchanged.
        if (!downloaded.renameTo(zip)) {
            reporter.reportError("rename", info, 2);
            return;
        }
        // Verification runs only when enabled, and a failing zip is deleted so it is never
        // unpacked.
        if (config.verifyEnabled && !config.verifier.verify(info, zip)) {
            zip.delete();
            reporter.reportError("verify", info, 3);
            return;
        }
        // A failed unzip leaves the zip in place and the cached folder unchanged.
        if (!config.unzipper.unzip(info, zip)) {
            reporter.reportError("unzip", info, 4);
            return;
        }
        // Re-reads the newest folder from disk rather than assuming the downloaded version's, so
        // the map follows whatever findLatest picks.
        cachedPacks.put(info.name, config.versionHandler.findLatest(packDir, config, true));
        reporter.reportDownload("success", info);
    }

    public synchronized Map<String, File> getCachedPacks() {
        // Returns the field itself, so callers see later changes made by install.
        return cachedPacks;
    }

    public synchronized File getLatestPack(String name) {
        return cachedPacks.get(name);
    }

    /**
     * 0 when no version of the pack is on disk.
     */
    public synchronized short getLatestVersion(String name) {
        File pack = cachedPacks.get(name);
        // The folder name is parsed as a short: a folder "13" gives 13.
        return pack == null ? 0 : Short.parseShort(pack.getName());
    }

    /**
     * Deletes every pack on disk, for when the packs in use have failed.
     */
    public synchronized void clean() {
        // Before initSync there is no config, so only the map is cleared.
        if (config != null) {
            FileUtils.deleteRecursively(config.getPathResolver().getRootDir(config));
        }
        // Afterwards getLatestVersion gives 0 for every pack, so the next update downloads each
        // pack it is given whose version is above 0.
        cachedPacks.clear();
    }
}
