/*
 * Loads key/value pairs from the system build.prop file into a Properties object and answers
 * lookups with a fallback default. getInstance returns one shared instance, created by the holder
 * class on first call. The public constructor also works and reads the file again each time.
 */
package sg.bigo.common;

import android.os.Environment;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildProperties {
    private static final String TAG;
    private final Properties properties;

    static {
        AppMethodBeat.i(9113);
        TAG = BuildProperties.class.getSimpleName();
        AppMethodBeat.o(9113);
    }

    public static BuildProperties getInstance() {
        return InstanceHolder.instance;
    }

    static final class InstanceHolder {
        static BuildProperties instance;

        static {
            AppMethodBeat.i(9110);
            instance = new BuildProperties();
            AppMethodBeat.o(9110);
        }
    }

    public BuildProperties() {
        AppMethodBeat.i(9111);
        this.properties = new Properties();
        FileInputStream fileInputStream = null;
        // Environment.getRootDirectory is the system partition root. A missing or unreadable file
        // is only logged, which leaves properties empty so that getProperty returns the default.
        try {
            File file = new File(Environment.getRootDirectory(), "build.prop");
            fileInputStream = new FileInputStream(file);
            this.properties.load(fileInputStream);
        } catch (IOException e2) {
            Log.e(TAG, "failed to create BuildProperties" + e2);
        } finally {
            if (fileInputStream != null) {
                try {
                    // A failure to close is ignored, and whatever was already loaded is kept.
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
            AppMethodBeat.o(9111);
        }
    }

    public final String getProperty(String key, String defaultValue) {
        AppMethodBeat.i(9112);
        String property = this.properties.getProperty(key, defaultValue);
        AppMethodBeat.o(9112);
        return property;
    }
}
