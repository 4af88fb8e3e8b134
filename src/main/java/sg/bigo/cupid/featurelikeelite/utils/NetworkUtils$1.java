package sg.bigo.cupid.featurelikeelite.utils;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.toast.ToastCompat;
import sg.bigo.cupid.featurelikeelite.AppResources;

public final class NetworkUtils$1 implements Runnable {
    final Context context;
    final int duration;
    final int msgRes;

    public NetworkUtils$1(Context context, int duration, int msgRes) {
        this.context = context;
        this.duration = duration;
        this.msgRes = msgRes;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(46660);
        // The layout is inflated with a null root, so the layout params of its root element are
        // not applied.
        View view = LayoutInflater.from(this.context).inflate(AppResources.layout.likeelite_layout_red_toast, null, false);
        Toast toast = new Toast(this.context);
        // Only API 25 gets the ToastCompat hook. Other levels show a plain Toast.
        if (Build.VERSION.SDK_INT == 25) {
            ToastCompat.hookToast(toast);
        }
        toast.setView(view);
        toast.setDuration(this.duration);
        ((TextView) view.findViewById(AppResources.Ids.tv_message)).setText(this.msgRes);
        toast.show();
        AppMethodBeat.o(46660);
    }
}
