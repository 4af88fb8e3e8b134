/*
 * Extracts a downloaded zip into a sibling folder named after the pack version, and deletes the
 * zip only if extraction succeeds; any exception yields false.
 */
package sg.bigo.dynamic.impl;

import android.util.Log;

import java.io.File;

import sg.bigo.dynamic.DynamicConfig;
import sg.bigo.dynamic.PackInfo;
import sg.bigo.dynamic.files.ZipUtils;

/**
 * Unpacks a downloaded zip next to it and deletes the zip on success.
 */
public final class ZipUnpacker implements DynamicConfig.Unzipper {
    @Override
    public boolean unzip(PackInfo info, File packedZip) {
        try{
            // For example, a zip at dir/12.zip with version 12 is extracted into dir/12.
            File unzipFile =  new File(packedZip.getParent(),""+ info.version);
            boolean unzipSuccess = ZipUtils.unzip(unzipFile.getAbsolutePath(), packedZip.getAbsolutePath(), null);
            Log.w("DDAI", "unZipFile= " + unzipSuccess);
            if(unzipSuccess){
                // The result of the delete is ignored, so a failed delete still returns true.
                packedZip.delete();
            }
            return unzipSuccess;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
