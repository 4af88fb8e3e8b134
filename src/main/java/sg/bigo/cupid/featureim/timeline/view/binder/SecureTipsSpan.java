/*
 * Clickable span for the tip's link phrase. It draws in a fixed color without an underline. On
 * click, it opens a fixed article in the app's web page activity through the router, starting from
 * the owning binder's context.
 */
package sg.bigo.cupid.featureim.timeline.view.binder;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.webpage.HelloWebInitParams;
import sg.bigo.mobile.android.srouter.api.SRouter;

final class SecureTipsSpan extends ClickableSpan {
    final SecureTipsBinder binder;

    SecureTipsSpan(SecureTipsBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        AppMethodBeat.i(40844);
        // Replaces ClickableSpan's default link color and underline.
        ds.setColor(Color.parseColor("#FF5876"));
        ds.setUnderlineText(false);
        AppMethodBeat.o(40844);
    }

    @Override
    public final void onClick(View widget) {
        AppMethodBeat.i(40845);
        HelloWebInitParams paramas = new HelloWebInitParams.Builder(
                "https://app.example/article/hello_view/1567046842/XxmsgidxX", "")
                .build();
        SRouter.Holder.getInstance();
        // The init params are passed as a parcelable under the key "init_params" for the web
        // activity to read.
        SRouter.getInstance().route("/cupid/featurewebpage/webactivity")
                .withParcelable("init_params", paramas)
                .navigate(binder.context);
        AppMethodBeat.o(40845);
    }
}
