/*
 * Sends the network SDK's log-upload broadcast with a uid and cookie, then checks at a
 * MockWebServer that the receiving code posted the xlog folder's zip. The setup mirrors the direct
 * upload test: shared LogSender and LogUploader configs and one log file in the external xlog
 * folder. A device id manager is also installed, so the device id can be read both by the upload
 * and by the assertion.
 */
package sg.bigo.cupid.collect.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.sg.bigo.sdk.network.util.DeviceId;
import live.sg.bigo.svcapi.util.IpUtil;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.DeviceIdManager;
import sg.bigo.cupid.logupload.HttpConfig;
import sg.bigo.cupid.logupload.LogSender;
import sg.bigo.cupid.logupload.LogUploader;
import sg.bigo.cupid.logupload.UploadConfig;
import sg.bigo.cupid.service.YYService;

@RunWith(RobolectricTestRunner.class)
public class LogCollectJobsTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The network SDK's log-upload trigger reaches the app's receiver, which uploads the logs under the user and device. */
    @Test
    public void uploadTriggerPostsTheLogsUnderTheUserAndDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // DeviceId reads through this static manager. The asserted file name uses
        // DeviceId.getDeviceId, so the manager must be set first.
        DeviceId.manager = new DeviceIdManager();
        // the service process is not running here: a bind to it is refused
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, YYService.class));
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        String url = server.url("/upload?").toString();
        // Same config as the direct upload test: requests go to /upload? on this server with appId
        // 77.
        LogSender.getInstance().config = new UploadConfig() {
            @Override public long getUid() { return 1001; }
            @Override public String getUrl() { return url; }
            @Override public byte[] getPayload() { return null; }
            @Override public int getAppId() { return 77; }
            @Override public boolean isDebug() { return false; }
            @Override public boolean isRelease() { return true; }
        };
        LogUploader.setHttpConfig(new HttpConfig() {
            @Override public OkHttpClient getHttpClient() { return new OkHttpClient(); }
            @Override public String getUploadUrl() { return "cupid-log-agent"; }
        });
        File xlog = new File(app.getExternalFilesDir(null), "xlog");
        assertTrue(xlog.mkdirs() || xlog.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(xlog, "cupid_20260101.xlog"))) {
            out.write("a log line".getBytes(StandardCharsets.UTF_8));
        }

        Bundle extras = new Bundle();
        extras.putLong("uid", 1001L);
        // The receiver takes the uid and cookie from these extras; the cookie reappears Base64
        // encoded in the request path.
        extras.putByteArray("cookie", "ck".getBytes(StandardCharsets.UTF_8));
        IpUtil.sendBroadcast(app, "sg.bigo.sdk.network.action.ACTION_LOG_UPLOAD_TRIGGER", extras);
        // Idling the main looper delivers the broadcast to its receiver; the upload that follows
        // is awaited at takeRequest.
        shadowOf(Looper.getMainLooper()).idle();

        // takeRequest blocks up to 20 seconds and returns null on timeout, which makes the next
        // line fail.
        RecordedRequest request = server.takeRequest(20, TimeUnit.SECONDS);
        String cookie = Base64.encodeToString("ck".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertEquals("/upload?cookie=" + cookie + "&appId=77", request.getPath());
        String body = request.getBody().readString(StandardCharsets.ISO_8859_1);
        // The body is passed as the failure message. The name carries the uid from the extras,
        // then "dev" and the device id.
        assertTrue(body, body.contains("_1001_dev" + DeviceId.getDeviceId(app) + "_"));
        assertTrue(body.contains("cupid_20260101.xlog"));
    }
}
