/*
 * Drives the share and WeChat sign-in paths under Robolectric and checks what reaches their
 * listeners. ShareHelper.shareWithListener picks a target app from its two string codes and starts
 * it for a result, and ShareHelper.onActivityResult later hands that app's answer to the listener.
 * WeChat answers take another path: WeChatApp.answer packs a response into an intent,
 * WXEntryActivity reads it on create, and a WeChatAuth that registered its callback receives it.
 * Every callback appends a word to the shared events list, so each test checks order and count
 * with one string comparison.
 */
package sg.bigo.cupid.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.WeChatApp;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.wx.WXEntryActivity;
import sg.bigo.cupid.wx.WeChatAuth;

@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    /**
     * Filled in call order by both kinds of listener and compared through toString, e.g.
     * "[success]", so a missing or repeated callback changes the text.
     */
    private final List<String> events = new ArrayList<>();
    private final ShareListener listener = new ShareListener() {
        public void onCancel() { events.add("cancel"); }
        public void onError() { events.add("error"); }
        public void onSuccess() { events.add("success"); }
        public void onUnsupported() { events.add("unsupported"); }
    };

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /**
     * These fields come back as the title and targetUrl extras of the intent sent to QQ.
     */
    private ShareHelper.ShareParams page() {
        return new ShareHelper.ShareParams().setTitle("Date night").setSummary("Join").setTargetUrl("https://room/7");
    }

    /** A web page shared to QQ goes to the QQ app; QQ's answer, handed on by the screen, reaches the sharer once. */
    @Test
    public void webPageSharedToQqAndItsAnswerComesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering a QQ package with the shadow package manager lets channel "4" find its app;
        // the refusal test installs nothing.
        shadowOf(activity.getPackageManager()).installPackage(qq);

        // Returns true once the share intent is started; its request code is what onActivityResult
        // must be given back.
        assertTrue(ShareHelper.shareWithListener(activity, page(), listener, "4", "1"));
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", sent.intent.getPackage());
        assertEquals("Date night", sent.intent.getStringExtra("title"));
        assertEquals("https://room/7", sent.intent.getStringExtra("targetUrl"));

        // A RESULT_OK with a key_response extra becomes onSuccess; the cancel that follows with
        // the same request code adds nothing.
        ShareHelper.onActivityResult(sent.requestCode, Activity.RESULT_OK, new Intent().putExtra("key_response", "{}"));
        ShareHelper.onActivityResult(sent.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("[success]", events.toString());
    }

    /** Without the chosen app, or with an unknown channel or type, nothing is sent. */
    @Test
    public void shareWithoutItsAppOrChannelIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no QQ installed, channels "5" and "2" still return true but answer the listener
        // with onUnsupported.
        assertTrue(ShareHelper.shareWithListener(activity, page(), listener, "5", "1"));
        assertTrue(ShareHelper.shareWithListener(activity, page(), listener, "2", "1"));
        assertEquals("[unsupported, unsupported]", events.toString());
        // Channel "3", and type "9" on channel "4", are refused by returning false.
        assertFalse(ShareHelper.shareWithListener(activity, page(), listener, "3", "1"));
        assertFalse(ShareHelper.shareWithListener(activity, page(), listener, "4", "9"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** WeChat's sign-in answer reaches the entry screen, which hands the code (or the cancel) to the waiting sign-in. */
    @Test
    public void weChatSignInAnswerReachesTheSignIn() {
        WeChatApp.install(RuntimeEnvironment.getApplication());
        WeChatAuth auth = new WeChatAuth(RuntimeEnvironment.getApplication());
        auth.setListener(new WeChatAuth.AuthListener() {
            public void onSuccess(String code) { events.add("code " + code); }
            public void onError(int errorCode) { events.add("error " + errorCode); }
            public void onCancel() { events.add("cancel"); }
            public void onUninstall() { events.add("uninstall"); }
        });
        auth.registerAuthCallback();

        SendAuth.Resp granted = new SendAuth.Resp();
        granted.code = "c-17";
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        // Each entry screen gets its own intent carrying one response; create() alone is enough to
        // deliver it.
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class, WeChatApp.answer(entry, granted)).create().get();
        SendAuth.Resp denied = new SendAuth.Resp();
        // An errCode of -2 reaches the listener as onCancel, not onError, as the expected text
        // shows.
        denied.errCode = -2;
        Robolectric.buildActivity(WXEntryActivity.class, WeChatApp.answer(new Intent(entry), denied)).create();
        // Runs whatever the screens posted to the main looper before the events are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[code c-17, cancel]", events.toString());
        // The screen finishes itself after handing the answer on.
        assertTrue(screen.isFinishing());
    }
}
