/*
 * Tests that LogUploader.uploadWithRetry posts a staged zip from the upload directory to a
 * loopback MockWebServer, and then deletes it or moves it back to the origin directory, depending
 * on the server's answer. setUp writes log_1.zip into xlog_upload before each test. Each test
 * queues exactly one response and blocks on a latch that the callback releases. The callback
 * records the outcome in result[0] as "ok <code>" or "fail <code>".
 */
package sg.bigo.framework.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.common.AppContext;

/** Log files posted to the upload server, against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private MockWebServer server;
    private File originDir;
    private File uploadDir;
    /**
     * A one-element array so the anonymous callback can store the outcome, which the test reads
     * only after the latch opens.
     */
    private final String[] result = new String[1];
    /**
     * Count of one: each test expects exactly one callback, success or failure.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    private final LogUploader.UploadCallback callback = new LogUploader.UploadCallback() {
        @Override
        public void onSuccess(int code, String data) {
            result[0] = "ok " + code;
            done.countDown();
        }

        @Override
        public void onFailure(int code, String content, Throwable e) {
            result[0] = "fail " + code;
            done.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = new MockWebServer();
        // Port 0 lets the system pick a free port, so server.url builds the address actually
        // bound.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        File base = RuntimeEnvironment.getApplication().getCacheDir();
        originDir = new File(base, "xlog");
        uploadDir = new File(base, "xlog_upload");
        originDir.mkdirs();
        uploadDir.mkdirs();
        // The staged file the upload sends; its text is matched in the request body.
        Files.write(new File(uploadDir, "log_1.zip").toPath(), "log lines".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void uploadedFileIsPostedAsAFormPartAndDeleted() throws Exception {
        server.enqueue(new MockResponse().setBody("stored"));

        LogUploader.uploadWithRetry(server.url("/upload").toString(), originDir.getPath(), uploadDir.getPath(), "log_1.zip", 0, callback);

        // await returns false if no callback fires within ten seconds, which fails the test
        // instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("ok 200", result[0]);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("filename=\"log_1.zip\"") && body.contains("log lines"));
        // After a successful upload the staged copy is gone from the upload directory.
        assertFalse(new File(uploadDir, "log_1.zip").exists());
    }

    @Test
    public void refusedUploadPutsTheFileBackForLater() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));

        LogUploader.uploadWithRetry(server.url("/upload").toString(), originDir.getPath(), uploadDir.getPath(), "log_1.zip", 0, callback);

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("fail 500", result[0]);
        // A 500 reply moves the file back into the origin directory, so it can be sent again
        // later.
        assertTrue(new File(originDir, "log_1.zip").exists());
        assertFalse(new File(uploadDir, "log_1.zip").exists());
    }
}
