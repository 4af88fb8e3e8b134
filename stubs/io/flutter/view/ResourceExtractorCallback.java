// Stand-in for Flutter's engine loader (not served by any registry): the hook that prepares the engine's
// data dir and names the snapshot files to use.
package io.flutter.view;

public abstract class ResourceExtractorCallback {
    public String snapshotBaseDirPath;
    public boolean shouldUseExternalResource;
    // where the snapshots start inside the external snapshot files: 0 none, -1 unreadable
    public int externalSnapshotOffsets;
    public String externalAotVmSnapshotDataName;
    public String externalAotVmSnapshotInstrName;
    public String externalAotIsolateSnapshotDataName;
    public String externalAotIsolateSnapshotInstrName;

    public abstract boolean prepareDataDir(String outerDataDir);
}
