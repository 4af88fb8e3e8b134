/*
 * Fakes the WeChat app for the WeChat open SDK in Robolectric tests. install registers a package
 * named com.tencent.mm, signed with the certificate constant, with the shadow package manager.
 * answer fills the app's entry-activity intent with the extras the SDK reads when WeChat hands
 * back a response. Tests call install before starting the app. They call answer once the app has
 * launched WeChat, then build the entry activity from the returned intent.
 */
package sg.bigo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** The WeChat app as the WeChat open SDK sees it: installed under its public certificate, and its answers. */
public final class WeChatApp {
    /** WeChat's public signing certificate, which the SDK checks before it talks to the app. */
    private static final String CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    private WeChatApp() {
    }

    public static void install(Context context) {
        // Only the package name and signature are set, and the shadow package manager then reports
        // this PackageInfo for com.tencent.mm.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(CERT)};
        shadowOf(context.getPackageManager()).installPackage(wechat);
    }

    /** The intent WeChat opens the app's entry activity with to hand back an answer. */
    public static Intent answer(Intent entry, BaseResp resp) {
        // resp.toBundle writes the response's fields, such as code and errCode, into a fresh
        // bundle, and putExtras copies them into the entry intent.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://answer";
        // The given entry intent is changed and returned, not copied. The command type comes from
        // resp.getType(). The checksum extra is built from the same content, version 1 and package
        // name as the extras before it, so a change to any of those must be made in the call as
        // well.
        return entry.putExtras(extras).putExtra("_wxapi_command_type", resp.getType())
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, 1, "com.tencent.mm"));
    }
}
