/*
 * Checks that FileUtils.setIntentData turns a file in the cache folder into a content URI of the
 * app's file provider and sets the MIME type and URI grants on the intent it is given.
 */
package sg.bigo.file;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Files handed to other apps (camera output, APK install) as content URIs of the app's file provider. */
@RunWith(RobolectricTestRunner.class)
public class FileUriTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void intentGetsAContentUriWithReadAndWriteGrants() {
        File apk = new File(app.getCacheDir(), "update.apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);

        FileUtils.setIntentData(app, intent, "application/vnd.android.package-archive", apk, true);

        assertEquals("content://sg.bigo.cupid.android7.fileprovider/cache/update.apk", intent.getData().toString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The flags equal exactly the two grants, so a fresh intent gets no other flags.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, intent.getFlags());
    }
}
