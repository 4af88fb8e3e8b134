/*
 * Covers three helpers from the common package, each in a separate test that initialises
 * AppContext with the Robolectric application where it needs one. AppContext tracks the current
 * activity and foreground state across an activity's lifecycle. QueuedWorkInstaller swaps the
 * framework's finisher list for its own type. FileUtils writes, copies and reads files, with
 * boolean results and empty-string fallbacks on failure.
 */
package sg.bigo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;

import sg.bigo.common.hook.queuedwork.PendingFinisherList;
import sg.bigo.common.hook.queuedwork.QueuedWorkInstaller;

@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest {

    @Test
    public void appContextFollowsTheActivityLifecycle() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // init stores the application passed in and returns that same object.
        assertSame(app, AppContext.getApplicationContext());

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), AppContext.getCurrentActivity());
        // The resumed activity is both current and foreground.
        assertTrue(AppContext.isForeground());

        controller.pause().stop();
        assertFalse(AppContext.isForeground());
        // Stopping ends foreground, but the stopped activity stays current until it is destroyed.
        assertSame(controller.get(), AppContext.getCurrentActivity());

        controller.destroy();
        assertNull(AppContext.getCurrentActivity());
    }

    @Test
    public void queuedWorkInstallerHooksTheFinisherList() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QueuedWorkInstaller.install();

        // sFinishers is a private static field of the framework's QueuedWork, so it is read by
        // reflection after install() has replaced it.
        Field field = Class.forName("android.app.QueuedWork").getDeclaredField("sFinishers");
        field.setAccessible(true);
        Object finishers = field.get(null);
        assertTrue(finishers instanceof PendingFinisherList);
    }

    @Test
    public void fileUtilsWritesReadsAndCopies() {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File source = new File(dir, "a.txt");
        File copy = new File(dir, "b.txt");

        // Writing an empty string reports false.
        assertFalse(FileUtils.writeStringToFile(source, ""));
        // The non-ASCII character checks that the write and read use a matching encoding through
        // the copy.
        assertTrue(FileUtils.writeStringToFile(source, "héllo"));
        assertTrue(FileUtils.copyFile(source, copy));
        assertEquals("héllo", FileUtils.readFileToString(copy));

        // A missing source makes copyFile return false, and reading a missing file yields ""
        // rather than null or an exception.
        assertFalse(FileUtils.copyFile(new File(dir, "missing"), copy));
        assertEquals("", FileUtils.readFileToString(new File(dir, "missing")));
    }
}
