/*
 * Drives the avatar upload end to end: a LinkdServer carries profile, image storage and HTTP
 * gateway handlers, a user logs in by phone, and the main page, upload page, photo picker and clip
 * screen are then driven in turn. pickAndClip supplies a generated PNG as the picked content and
 * returns the clip screen's result to the upload page, which starts the upload. The test first
 * caps the storage size so the upload fails, then returns an unreadable picture, and then lifts
 * the cap. After the last upload it checks the stored square crop, the profile's avatar URL and
 * the me tab's image. tearDown stops the three servers and resets process state through helpers
 * from the other test classes.
 */
package sg.bigo.cupid.servicecontactinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import android.content.ComponentName;
import android.os.IBinder;
import live.sg.bigo.svcapi.options.AppConfig;
import org.robolectric.util.ReflectionHelpers;
import sg.bigo.common.ProcessUtils;
import sg.bigo.cupid.service.YYService;
import sg.bigo.cupid.servicelogin.LoginJobsTest;
import sg.bigo.sdk.exchangekey.ExchangekeyHelper;
import sg.bigo.standin.LinkdServer;
import sg.bigo.common.AppContext;
import sg.bigo.core.component2.ComponentRegistry;
import sg.bigo.cupid.featurelogin.activity.UploadAvatarActivity;
import sg.bigo.cupid.servicecontactinfo.clipimage.ClipImageActivity;
import sg.bigo.cupid.servicenetwork.http2.IHttp;
import sg.bigo.framework.http.HttpClientProvider;
import sg.bigo.framework.http2.HttpServiceImpl;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.standin.HttpRequestHandler;
import sg.bigo.standin.ImageStorageServer;
import sg.bigo.standin.UserInfoRequestHandler;
import sg.bigo.cupid.featuremainpage.MainPageActivity;
import sg.bigo.mobile.android.srouter.api.SRouter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarJobsTest {
    /**
     * Set by the test body; tearDown stops each of the three.
     */
    private LinkdServer server;
    private ImageStorageServer storage;
    private HttpRequestHandler gateway;

    @After
    public void tearDown() {
        LoginJobsTest.newProcess(true);
        server.stop();
        storage.stop();
        gateway.stop();
        sg.bigo.cupid.proto.YYServiceJobsTest.leaveProcesses(null);
    }

    /**
     * Advances the main looper by 100 ms and sleeps 100 ms per round, up to 150 rounds (about 15
     * s), stopping once done holds; it returns silently on timeout, so callers assert again
     * afterwards.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static byte[] photo() {
        // A 600x400 solid-colour PNG; the 600 width is what the clipped result is later compared
        // against.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 90));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The user picks a photo from the album on the upload page and keeps the clip screen's crop. */
    private static void pickAndClip(Application app, UploadAvatarActivity page) throws Exception {
        page.findViewById(sg.bigo.cupid.featurelogin.R.id.loginUploadAvatarLocalPhoto).performClick();
        // Tapping the local-photo button must open the album for a result with ACTION_PICK.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers the PNG bytes as the content behind the picked URI, so reading that URI
        // through the content resolver returns them.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo()));
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Returning the pick makes the page start the clip screen for a result.
        ShadowActivity.IntentForResult clip = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ClipImageActivity.class.getName(), clip.intent.getComponent().getClassName());
        ClipImageActivity clipper = Robolectric.buildActivity(ClipImageActivity.class, clip.intent).setup().get();
        // the screen is shown (drawn once) before the user keeps the clip
        android.view.View screen = clipper.getWindow().getDecorView();
        screen.draw(new android.graphics.Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        clipper.findViewById(R.id.contactinfo_clip_image_save).performClick();
        // Saving finishes later, so this waits until the clip screen has set its result intent.
        waitFor(() -> shadowOf(clipper).getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(clipper).getResultCode());
        // Feeds the clip's result back to the page, which starts the upload.
        shadowOf(page).receiveResult(clip.intent, Activity.RESULT_OK, shadowOf(clipper).getResultIntent());
    }

    /**
     * A user logged in by phone, on the main page's me tab, opens the upload page as the upload guide does, picks a
     * photo and keeps the clip. A crop the storage refuses shows the upload's failure and leaves the avatar as it was;
     * a photo that cannot be read is not clipped; picked again, the crop goes up with the token the server issued and
     * becomes the avatar of the user's profile on the server, the page closes and the me tab shows the new avatar.
     */
    @Test
    public void avatarChosenClippedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        live.sg.bigo.sdk.network.util.DeviceId.manager = new sg.bigo.cupid.DeviceIdManager();
        // The page gets mounted external storage and the camera and storage permissions before it
        // opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage = new ImageStorageServer();
        gateway = new HttpRequestHandler();
        // Requests for the upload host are forwarded to the local storage server's port, so the
        // upload lands in storage.
        gateway.route("upload.example", "http://127.0.0.1:" + storage.port());
        gateway.listen();
        LoginJobsTest.newProcess(false);
        sg.bigo.sdk.context.AppContextHolder.getInstance(app);
        server = new LinkdServer();
        UserInfoRequestHandler profiles = new UserInfoRequestHandler();
        server.profileService = profiles;
        server.handlers.add(profiles);
        server.handlers.add(storage);
        // All three handlers hang off one server, so the login, the upload and the profile update
        // share its state.
        server.handlers.add(gateway);
        sg.bigo.cupid.ui.UiJobsTest.bindService(server);
        sg.bigo.cupid.featureroom.RoomScreenJobsTest.loginByPinCode(server, 8613800000031L);
        // The login helper picks the uid, so it is looked up by phone to read the profile later.
        long uid = server.uidOfPhone(8613800000031L);
        // Registers an HTTP client provider built from IHttp's profile for the upload to use.
        ComponentRegistry.register(HttpClientProvider.class, new HttpServiceImpl(app, ServiceLocator.getInstance(IHttp.class).httpProfile()));
        // Fresco backs the DraweeView that shows the avatar on the me tab.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app);
        // the system installs the manifest's file provider (its content URIs carry the photo to the clip screen)
        android.content.pm.ProviderInfo provider = new android.content.pm.ProviderInfo();
        provider.authority = app.getPackageName() + ".android7.fileprovider";
        provider.grantUriPermissions = true;
        Robolectric.buildContentProvider(androidx.core.content.FileProvider.class).create(provider);

        // The tab extra opens the main page on the me tab, whose avatar view is checked at the
        // end.
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, new Intent(app, MainPageActivity.class).putExtra("tab", "me")).setup().get();
        // from=2 opens the upload page the way the upload guide does; the route only queues a
        // start intent on the main page.
        SRouter.getInstance().route("/login/loginpage/uploadavatar").withInt("from", 2).navigate(main);
        UploadAvatarActivity page = Robolectric.buildActivity(UploadAvatarActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // A cap of 64 makes the storage refuse the crop as too large.
        storage.maxSize = 64;
        pickAndClip(app, page);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast joins the upload-failed string and the storage's response body with a colon.
        assertEquals(app.getString(sg.bigo.cupid.common.R.string.common_file_upload_failed) + ":{\"failReason\":\"too large\"}",
                ShadowToast.getTextOfLatestToast());
        // the page stays open, for another pick
        for (int i = 0; i < 20 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertFalse(page.isFinishing());
        // The failed upload left the profile's avatar as the empty string.
        assertEquals("", profiles.profile(uid).getUser_base().getAvatar());

        // a picked photo that cannot be read is not clipped in place of the last one
        page.findViewById(sg.bigo.cupid.featurelogin.R.id.loginUploadAvatarLocalPhoto).performClick();
        ShadowActivity.IntentForResult unreadable = shadowOf(page).getNextStartedActivityForResult();
        // Peeks at what is queued after the pick was taken; the same object afterwards proves no
        // clip screen was started.
        ShadowActivity.IntentForResult last = shadowOf(page).peekNextStartedActivityForResult();
        // This URI was never registered with the content resolver, so its picture cannot be read.
        shadowOf(page).receiveResult(unreadable.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertSame(last, shadowOf(page).peekNextStartedActivityForResult());

        storage.maxSize = Integer.MAX_VALUE;
        pickAndClip(app, page);
        // After a successful upload the page closes itself.
        waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        String url = profiles.profile(uid).getUser_base().getAvatar();
        // The avatar URL points at the storage server's port under /cupidimg/.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + storage.port() + "/cupidimg/"));
        // the storage keeps the clip: the frame's square, not the 600x400 photo
        byte[] kept = storage.image(url);
        Bitmap clipped = android.graphics.BitmapFactory.decodeByteArray(kept, 0, kept.length);
        assertEquals(clipped.getWidth(), clipped.getHeight());
        assertTrue(clipped.getWidth() < 600);
        android.view.View avatar = main.findViewById(sg.bigo.cupid.featuremainpage.R.id.iv_mine_avatar);
        // Polls until the avatar view's controller, in its string form, names the new URL, meaning
        // the me tab loaded it.
        waitFor(() -> String.valueOf(((com.facebook.drawee.view.DraweeView<?>) avatar).getController()).contains(url));
        assertTrue(String.valueOf(((com.facebook.drawee.view.DraweeView<?>) avatar).getController()).contains(url));
    }
}
