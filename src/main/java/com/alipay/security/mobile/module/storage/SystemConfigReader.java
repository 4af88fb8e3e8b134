package com.alipay.security.mobile.module.storage;

import android.os.Environment;

import com.alipay.security.mobile.module.util.CommonUtils;
import com.alipay.security.mobile.module.util.FileUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;

public final class SystemConfigReader {

    /**
     * Reads the property first. Only when that yields a blank value does it fall back to reading
     * the .SystemConfig file of that key on external storage.
     */
    public static String readSystemConfig(String key) {
        AppMethodBeat.i(653);
        String value = "";

        try {
            value = System.getProperty(key);
        } catch (Throwable e) {
        }

        if (CommonUtils.isBlank(value) && ExternalStorage.isExternalStorageReady()) {
            value = FileUtils.readFileContent(Environment.getExternalStorageDirectory().getAbsolutePath(),
                    ".SystemConfig" + File.separator + key);
        }
        AppMethodBeat.o(653);
        return value;
    }
}
