/*
 * Drives LogUploader.zipAndUploadLogs against a MockWebServer. Each test installs upload and HTTP
 * configs on shared static holders, then waits on a latch that the result listener releases. The
 * first test writes one log file into the xlog folder under external files. It checks the POST's
 * query, User-Agent, multipart file name and zip contents, and that the temp folder ends up empty.
 * The second test has no xlog folder, and it expects an immediate failure with no request sent.
 */
package sg.bigo.cupid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.logupload.HttpConfig;
import sg.bigo.cupid.logupload.LogSender;
import sg.bigo.cupid.logupload.LogUploader;
import sg.bigo.cupid.logupload.UploadConfig;

/** The log upload: the app's xlog folder zipped and posted to the upload address with the account's cookie. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        server.start();
        final String url = server.url("/upload?").toString();
        // LogSender is a singleton, so its config is replaced in every setUp. The url ends in "?"
        // and the uploader appends the cookie and appId query after it, as the path assertion
        // below shows.
        LogSender.getInstance().config = new UploadConfig() {
            @Override public long getUid() { return 1001; }
            @Override public String getUrl() { return url; }
            @Override public byte[] getPayload() { return null; }
            @Override public int getAppId() { return 77; }
            @Override public boolean isDebug() { return false; }
            @Override public boolean isRelease() { return true; }
        };
        // The agent string set here comes back as the request's User-Agent header.
        LogUploader.setHttpConfig(new HttpConfig() {
            @Override public OkHttpClient getHttpClient() { return new OkHttpClient(); }
            @Override public String getUploadUrl() { return "cupid-log-agent"; }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theXlogFolderIsZippedAndPostedWithTheCookie() throws Exception {
        File xlog = new File(app.getExternalFilesDir(null), "xlog");
        // mkdirs returns false when the folder already exists, so isDirectory keeps the check true
        // for a folder left from an earlier run.
        assertTrue(xlog.mkdirs() || xlog.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(xlog, "cupid_20260101.xlog"))) {
            out.write("a log line".getBytes(StandardCharsets.UTF_8));
        }
        server.enqueue(new MockResponse().setResponseCode(200).setBody("ok"));

        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger result = new AtomicInteger();
        LogUploader.zipAndUploadLogs(app, 1001, "fb", "ck".getBytes(StandardCharsets.UTF_8), 77, "1.0",
                new LogUploader.ResultListener() {
                    @Override public void onSuccess(int code, String message) { result.set(code); done.countDown(); }
                    // Failures are stored as -code - 1000, so a failure lands far from 200; for
                    // example, code 1 gives -1001.
                    @Override public void onFailure(int code, String message, Throwable t) { result.set(-code - 1000); done.countDown(); }
                }, null, null, 3);
        // The listener may fire on another thread, so the test blocks up to 20 seconds on the
        // latch instead of reading result straight away.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(200, result.get());

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        String cookie = Base64.encodeToString("ck".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The cookie bytes arrive Base64 encoded with NO_WRAP, so there are no line breaks. appId
        // is the 77 passed to zipAndUploadLogs.
        assertEquals("/upload?cookie=" + cookie + "&appId=77", request.getPath());
        assertEquals("cupid-log-agent", request.getHeader("User-Agent"));
        // ISO-8859-1 maps every byte to one char, so the binary zip inside the multipart body
        // reads without decode errors and ASCII names can be searched for.
        String body = request.getBody().readString(StandardCharsets.ISO_8859_1);
        assertTrue(body.contains("filename=\"appLog_ver1.0_"));
        assertTrue(body.contains("_fb_1001_"));
        // A zip keeps each entry name uncompressed in its headers, so the log file's name shows up
        // in the raw body.
        assertTrue("the zip holds the log file", body.contains("cupid_20260101.xlog"));
        // the zip is gone once the server has it
        File[] left = new File(app.getExternalFilesDir(null), "xlog_tmp").listFiles();
        assertEquals(0, left == null ? 0 : left.length);
    }

    @Test
    public void withoutAnXlogFolderTheUploadFailsAtOnce() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // Starting at 1 means a success callback, which leaves result untouched, fails the -1
        // check.
        AtomicInteger result = new AtomicInteger(1);
        LogUploader.zipAndUploadLogs(app, 1001, "fb", null, 77, "1.0",
                new LogUploader.ResultListener() {
                    @Override public void onSuccess(int code, String message) { done.countDown(); }
                    @Override public void onFailure(int code, String message, Throwable t) { result.set(code); done.countDown(); }
                }, null, null, 3);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(-1, result.get());
        // With no xlog folder nothing is posted at all.
        assertEquals(0, server.getRequestCount());
    }
}
