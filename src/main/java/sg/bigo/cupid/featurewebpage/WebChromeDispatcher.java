/*
 * Forwards page progress to one progress listener, page titles to a list of title listeners, and
 * file-chooser requests to an album picker. While the listener's loadNearlyDone flag is false,
 * each progress report of 80 or more calls onPageNearlyFinished, and any report below 80 clears
 * the flag. For both chooser entry points, the web view's upload callback and accepted type are
 * stored on the picker before its chooser is opened.
 */
package sg.bigo.cupid.featurewebpage;

import android.net.Uri;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.cupid.featurewebpage.c.AlbumPicker;

public final class WebChromeDispatcher extends WebChromeClient {
    /**
     * Assigned from outside. While it is null, progress only reaches the base class.
     */
    ProgressListener listener;
    List<WebTitleListener> titleListeners;
    private AlbumPicker chooserCallback;

    public WebChromeDispatcher(AlbumPicker chooser) {
        AppMethodBeat.i(41270);
        this.chooserCallback = chooser;
        // Four is only the starting capacity; the list grows as title listeners are added.
        this.titleListeners = new ArrayList(4);
        AppMethodBeat.o(41270);
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        AppMethodBeat.i(41271);
        super.onProgressChanged(view, newProgress);
        if (this.listener != null) {
            this.listener.onProgressUpdate(newProgress);
            // Example: a report of 50 clears the flag, then 85 calls onPageNearlyFinished. This
            // class never sets the flag to true, so unless the listener does, every later report
            // of 80 or more calls the hook again.
            if (newProgress >= 80) {
                if (!this.listener.loadNearlyDone) {
                    String url;
                    StringBuilder stringBuilder = new StringBuilder(" the page is almost load finished and show to user ---> ");
                    if (view != null) {
                        url = view.getOriginalUrl();
                    } else {
                        url = "";
                    }
                    stringBuilder.append(url);
                    this.listener.onPageNearlyFinished();
                }
            } else {
                this.listener.loadNearlyDone = false;
            }
        }
        if (this.titleListeners != null) {
            for (WebTitleListener l : this.titleListeners) {
            }
        }
        AppMethodBeat.o(41271);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        AppMethodBeat.i(41272);
        super.onReceivedTitle(view, title);
        if (this.titleListeners != null) {
            for (WebTitleListener l : this.titleListeners) {
                l.onReceivedTitle(view, title);
            }
        }
        AppMethodBeat.o(41272);
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        AppMethodBeat.i(41273);
        StringBuilder stringBuilder = new StringBuilder("onConsoleMessage() concoleMessage: ");
        stringBuilder.append(consoleMessage.message());
        stringBuilder.append(" level: ");
        stringBuilder.append(consoleMessage.messageLevel());
        // The message text is only assembled here; the base handling decides the returned value.
        boolean onConsoleMessage = super.onConsoleMessage(consoleMessage);
        AppMethodBeat.o(41273);
        return onConsoleMessage;
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String captureType) {
        AppMethodBeat.i(41274);
        if (this.chooserCallback != null) {
            // The picker holds the callback and accept type in its own fields, so both are set
            // before openChooser runs.
            this.chooserCallback.uploadCallback = uploadMsg;
            this.chooserCallback.acceptType = acceptType;
            this.chooserCallback.openChooser();
        }
        AppMethodBeat.o(41274);
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        AppMethodBeat.i(41275);
        if (this.chooserCallback != null) {
            String acceptType;
            AlbumPicker chooser = this.chooserCallback;
            // A callback still pending from an earlier chooser is answered with null before it is
            // replaced, so the page gets a reply for it.
            if (chooser.uploadCallbackArray != null) {
                chooser.uploadCallbackArray.onReceiveValue(null);
            }
            chooser.uploadCallbackArray = filePathCallback;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            if (acceptTypes == null || acceptTypes.length <= 0) {
                acceptType = "image/*";
            } else {
                acceptType = acceptTypes[0];
            }
            chooser.acceptType = acceptType;
            chooser.openChooser();
        } else if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        AppMethodBeat.o(41275);
        // Always true, so the request counts as handled on every path.
        return true;
    }

    /**
     * Both hooks are no-ops by default. The dispatcher reads loadNearlyDone and clears it when
     * progress drops below 80.
     */
    public static abstract class ProgressListener {
        protected boolean loadNearlyDone = false;

        public void onProgressUpdate(int newProgress) {
        }

        public void onPageNearlyFinished() {
        }
    }
}
