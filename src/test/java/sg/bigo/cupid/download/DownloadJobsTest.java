/*
 * Exercises the download code against a MockWebServer whose dispatcher serves one ten-byte file,
 * honours open-ended Range requests and answers 404 elsewhere. One listener, shared by all tests,
 * records outcomes as "ok name" or "fail code message" and releases whichever latch done holds, so
 * each download gets a fresh latch first. The tests cover a download queued through
 * DownloadManager and, on HttpDownloader directly, a resumed partial file followed by a 404. They
 * also cover a url OkHttp cannot parse, followed by a normal download on the same downloader.
 */
package sg.bigo.cupid.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.download2.DownloadPaths;
import sg.bigo.cupid.download2.HttpDownloader;
import sg.bigo.framework.http.HttpClients;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private MockWebServer server;
    /**
     * These are copy-on-write lists because the dispatcher and listener add to them from other
     * threads while the test thread reads them.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Reassigned before each download; the listener counts down whatever latch is here when it
     * fires.
     */
    private CountDownLatch done;

    private final IDownloadListener listener = new IDownloadListener() {
        public void onFail(int code, String message) { results.add("fail " + code + " " + message); done.countDown(); }
        public void onSuccess(File f) { results.add("ok " + f.getName()); done.countDown(); }
        public boolean onProgress(int percent) { return false; }
    };

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = new MockWebServer();
        // the file "0123456789" at /a.svga, in ranges as well; anything else is missing
        server.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().equals("/a.svga")) {
                    return new MockResponse().setResponseCode(404);
                }
                // A HEAD answer advertises byte ranges and the full length of 10.
                if (request.getMethod().equals("HEAD")) {
                    return new MockResponse().setHeader("Accept-Ranges", "bytes").setHeader("Content-Length", "10");
                }
                String range = request.getHeader("RANGE");
                // String.valueOf turns a missing header into "null", so a plain GET is still
                // recorded.
                ranges.add(String.valueOf(range));
                // Strips the six-char "bytes=" prefix and the trailing "-", so "bytes=4-" gives 4.
                int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
                // Offset 0 gets a full 200 answer; offset 4 gets a 206 carrying "456789".
                return new MockResponse().setResponseCode(from == 0 ? 200 : 206).setBody("0123456789".substring(from));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // the app's HTTP service hands the manager its client
        HttpClients.register();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        HttpClients.unregister();
    }

    /** A download queued with the manager starts while the app is idle in the foreground, and the file lands at its path. */
    @Test
    public void queuedDownloadLandsAtItsPath() throws Exception {
        done = new CountDownLatch(1);
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "svga/a.svga");
        DownloadManager.getInstance().enqueue(new DownloadTaskInfo(server.url("/a.svga").toString(), target.getPath(), 0, listener));
        // Running the main looper for 200 ms lets the queued task start; the download then
        // completes asynchronously and is awaited on the latch.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals("[ok a.svga]", results.toString());
        assertEquals("0123456789", new String(Files.readAllBytes(target.toPath())));
    }

    /** A download cut short resumes its temp file with a range request; an HTTP error fails with its code. */
    @Test
    public void partialDownloadResumesAndHttpErrorFails() throws Exception {
        String url = server.url("/a.svga").toString();
        // DownloadPaths gives the temp file for this url; writing "0123" there leaves it as a
        // download cut off after four bytes.
        File partial = DownloadPaths.getDownloadFile(RuntimeEnvironment.getApplication(), url);
        Files.write(partial.toPath(), "0123".getBytes());
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "b.svga");
        HttpDownloader downloader = new HttpDownloader(new OkHttpClient());

        done = new CountDownLatch(1);
        downloader.download(url, target.getPath(), 0, listener);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Only one GET went out, and it asked for the file from byte 4 onward.
        assertEquals("[bytes=4-]", ranges.toString());
        // The target holds the four kept bytes plus the six fetched, which makes the whole file.
        assertEquals("0123456789", new String(Files.readAllBytes(target.toPath())));

        // the downloader takes one download at a time: it is free once the first one has closed its streams
        for (long deadline = System.currentTimeMillis() + 10000; downloader.isDownloading() && System.currentTimeMillis() < deadline; ) {
            // Polls every 10 ms for at most 10 seconds.
            Thread.sleep(10);
        }
        done = new CountDownLatch(1);
        downloader.download(server.url("/gone.svga").toString(), target.getPath() + "2", 0, listener);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Code 1025 carries the HTTP status 404 as its message. It sits at index 1 because the
        // first entry is the resumed success.
        assertEquals("fail 1025 404", results.get(1));
    }

    /** A url the HTTP client cannot take fails with 1023, and the downloader is free for the next download. */
    @Test
    public void unusableUrlFailsAndTheNextDownloadRuns() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "c.svga");
        HttpDownloader downloader = new HttpDownloader(new OkHttpClient());

        done = new CountDownLatch(1);
        // A url with no scheme is rejected by OkHttp's url parsing, which gives code 1023.
        downloader.download("127.0.0.1/a.svga", target.getPath(), 0, listener);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Only the prefix is checked, since the message after the code is not fixed here; the full
        // result is printed if the check fails.
        assertTrue(results.get(0), results.get(0).startsWith("fail 1023 "));

        done = new CountDownLatch(1);
        downloader.download(server.url("/a.svga").toString(), target.getPath(), 0, listener);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // The same downloader then completes a normal download, which shows the failure left it
        // free.
        assertEquals("ok c.svga", results.get(1));
    }
}
