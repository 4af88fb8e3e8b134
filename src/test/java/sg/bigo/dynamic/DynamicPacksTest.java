/*
 * Serves a one-file zip from a loopback HttpServer and runs PackManager's download path against
 * it. setUp builds the zip in memory, starts the server and initialises PackManager with a DART
 * config. download hands the manager a PackInfo pointing at the server, wakes its engine with a
 * connectivity broadcast and polls the pack folder until the transfer has settled. The tests then
 * read the manager's latest version, its unpacked folder and the files left on disk, once with a
 * matching MD5 and once with a wrong one.
 */
package sg.bigo.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.utils.HashUtil;

/**
 * Resource packs: downloaded from the address the server gives, verified, unzipped into their
 * version folder and found again on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicPacksTest {
    /**
     * Answers every path with the zip bytes.
     */
    private HttpServer server;
    private byte[] zip;
    private DynamicConfig config;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // One entry, flutter_assets/main.txt, so the tests find the unpacked file by that path.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("flutter_assets/main.txt"));
            out.write("hello pack".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        zip = bytes.toByteArray();
        // Port 0 lets the system choose a free port; pack() builds its URL from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // The content length is the zip's size, so the client reads exactly those bytes.
                exchange.sendResponseHeaders(200, zip.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(zip);
                }
            }
        });
        server.start();
        config = new DynamicConfig();
        config.engineType = PackInfo.EngineType.DART;
        config.packName = "";
        // initSync runs before and after clean, so each test uses a manager initialised after
        // clean ran.
        PackManager.INSTANCE.initSync(config, null);
        PackManager.INSTANCE.clean();
        PackManager.INSTANCE.initSync(config, null);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The version is a string; the manager reports it as a number, e.g. "3" as 3.
     */
    private PackInfo pack(String version, String md5) {
        PackInfo info = new PackInfo();
        info.name = "assets";
        info.version = version;
        info.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/assets.zip";
        info.verifyType = PackInfo.VerifyType.MD5;
        info.verifyValue = md5;
        return info;
    }

    /** Lets the download engine see the network, then waits for its work to settle. */
    private void download(PackInfo info) throws Exception {
        PackManager.INSTANCE.update(Arrays.asList(info));
        // Idling the main looper delivers the connectivity broadcast so the download engine sees a
        // network.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The folder the manager uses for this pack, so the loop can watch its files.
        File packDir = config.getPathResolver().resolvePackDir(config.getPathResolver().getRootDir(config), info, config);
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        // Waits up to 10 seconds while the folder is missing or a version.tmp or version.zip
        // remains, e.g. 3.tmp or 3.zip for version "3".
        while (System.nanoTime() < end && (new File(packDir, info.version + ".tmp").exists()
                || new File(packDir, info.version + ".zip").exists() || !packDir.exists())) {
            Thread.sleep(20);
        }
        // A further 100 ms before the assertions read the manager.
        Thread.sleep(100);
    }

    @Test
    public void packIsDownloadedVerifiedUnzippedAndFoundAgain() throws Exception {
        // The verify value is the hex MD5 of the exact bytes the server sends, so verification
        // passes.
        download(pack("3", HashUtil.toHex(MessageDigest.getInstance("MD5").digest(zip))));

        assertEquals(3, PackManager.INSTANCE.getLatestVersion("assets"));
        File unpacked = new File(PackManager.INSTANCE.getLatestPack("assets"), "flutter_assets/main.txt");
        assertEquals("hello pack", new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
        // Three levels above the file sits the pack's folder, named dart_32_assets.
        assertEquals("dart_32_assets", unpacked.getParentFile().getParentFile().getParentFile().getName());
        // The downloaded zip is gone once unpacked.
        assertFalse(new File(unpacked.getParentFile().getParentFile().getParentFile(), "3.zip").exists());

        // A new start finds the pack on disk.
        PackManager.INSTANCE.initSync(config, null);
        // After a second initSync the version and cached pack come from what is on disk.
        assertEquals(3, PackManager.INSTANCE.getLatestVersion("assets"));
        assertTrue(PackManager.INSTANCE.getCachedPacks().containsKey("assets"));
    }

    @Test
    public void packThatFailsVerificationIsDropped() throws Exception {
        // A verify value that is not the zip's digest.
        download(pack("4", "00000000000000000000000000000000"));

        // Version 0 and a null pack mean the manager keeps nothing for assets.
        assertEquals(0, PackManager.INSTANCE.getLatestVersion("assets"));
        assertNull(PackManager.INSTANCE.getLatestPack("assets"));
        File packDir = new File(config.getPathResolver().getRootDir(config), "dart_32_assets");
        // The pack folder is created, yet neither the zip nor an unpacked version folder is left.
        assertTrue(packDir.exists());
        assertFalse(new File(packDir, "4.zip").exists());
        assertFalse(new File(packDir, "4").exists());
    }
}
