/*
 * Checks that the Fresco config from ImagePipelineConfigProvider yields a pipeline that fetches
 * over HTTP. A MockWebServer serves one body, the pipeline fetches it as encoded bytes, and a
 * subscriber copies them out and releases a latch. The HTTP client registry is set up before the
 * pipeline is built and is torn down in the finally block along with the server.
 */
package sg.bigo.cupid.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.common.AppContext;
import sg.bigo.framework.http.HttpClients;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheJobsTest {

    /** The app's Fresco config builds the pipeline, whose OkHttp fetcher loads an image's bytes from the server. */
    @Test
    public void configBuildsAPipelineThatFetchesOverOkHttp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        HttpClients.register();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("jpeg-bytes"));
        // Bound to the loopback address on port 0, which picks any free port; server.url below
        // then carries that port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            ImagePipelineConfig config = ImagePipelineConfigProvider.getImagePipelineConfig(RuntimeEnvironment.getApplication(), new TrimmableRegistry());
            assertTrue(config.isDownsampleEnabled());
            Fresco.initialize(RuntimeEnvironment.getApplication(), config);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CountDownLatch done = new CountDownLatch(1);
            // fetchEncodedImage skips decoding, so the plain-text body comes back unchanged; a
            // decoded fetch would fail on bytes that are no real image.
            DataSource<CloseableReference<PooledByteBuffer>> source = Fresco.getImagePipeline()
                    .fetchEncodedImage(ImageRequest.fromUri(Uri.parse(server.url("/a.jpg").toString())), null);
            source.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> ds) {
                    // getResult hands the caller its own reference, which try-with-resources
                    // closes once the bytes are copied.
                    try (CloseableReference<PooledByteBuffer> ref = ds.getResult();
                         InputStream in = new PooledByteBufferInputStream(ref.get())) {
                        byte[] buf = new byte[64];
                        // read returns -1 at the end of the stream, which ends the loop.
                        for (int n; (n = in.read(buf)) > 0; ) {
                            bytes.write(buf, 0, n);
                        }
                    } catch (Exception e) {
                        // An error here skips countDown, so the test then fails when await times
                        // out.
                        throw new RuntimeException(e);
                    }
                    done.countDown();
                }

                protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> ds) {
                    // Counting down on failure lets the test fail at the content check rather than
                    // wait out the full timeout.
                    done.countDown();
                }
            }, CallerThreadExecutor.getInstance());
            assertTrue(done.await(20, TimeUnit.SECONDS));
            assertEquals("jpeg-bytes", bytes.toString());
            assertEquals("/a.jpg", server.takeRequest().getPath());
        } finally {
            server.shutdown();
            HttpClients.unregister();
        }
    }
}
