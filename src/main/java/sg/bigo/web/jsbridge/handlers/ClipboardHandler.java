/*
 * Implements the native bridge method named Clipboard, which copies text to or reads text from the
 * system clipboard depending on the mode param. Results and failures go through the
 * ResponseCallback: -1 for an unsupported mode, and -2 for a missing text or an unavailable
 * clipboard service.
 */
package sg.bigo.web.jsbridge.handlers;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.log.Log;
import sg.bigo.web.jsbridge.core.BridgeError;
import sg.bigo.web.jsbridge.core.NativeMethod;
import sg.bigo.web.jsbridge.core.ResponseCallback;
import sg.bigo.web.jsbridge.json.JsonUtils;

public final class ClipboardHandler implements NativeMethod {
    @Override
    public final String getName() {
        return "Clipboard";
    }

    @Override
    public final void invoke(JSONObject params, ResponseCallback responseCallback) {
        AppMethodBeat.i(16641);
        String mode = params.optString("mode");
        if (mode == null) {
            Log.w("JSNativeClipboard", "mode is null");
            responseCallback.onError(new BridgeError(-1, "invalid mode", null));
            AppMethodBeat.o(16641);
            return;
        }
        int modeIndex = -1;
        // The mode is matched by comparing its hashCode and then confirming with equals. This
        // gives 0 for writeText, 1 for readText, and -1 for anything else, including an empty
        // mode.
        int hashCode = mode.hashCode();
        if (hashCode != -1406334548) {
            if (hashCode == -867543069 && mode.equals("readText")) {
                modeIndex = 1;
            }
        } else if (mode.equals("writeText")) {
            modeIndex = 0;
        }
        switch (modeIndex) {
            case 0:
                // With null as the fallback, a missing textValue key comes back as null and is an
                // error, while an explicit empty string is still copied.
                String textValue = params.optString("textValue", null);
                if (textValue == null) {
                    responseCallback.onError(new BridgeError(-2, "no text", null));
                    Log.w("JSNativeClipboard", "writeTextToClipboard return fot text null");
                    break;
                } else {
                    ClipboardManager clipboardManager = (ClipboardManager) AppContext.getSystemService("clipboard");
                    if (clipboardManager == null) {
                        responseCallback.onError(new BridgeError(-2, "can not get ClipboardManager", null));
                        break;
                    } else {
                        // The clip label is fixed; only the text comes from the params.
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("Copied Text", textValue));
                        responseCallback.onSuccess(new JSONObject());
                        AppMethodBeat.o(16641);
                        return;
                    }
                }
            case 1:
                // Without a callback the result has nowhere to go, so the clipboard is not read.
                if (responseCallback == null) {
                    AppMethodBeat.o(16641);
                    return;
                }
                ClipboardManager readClipboardManager = (ClipboardManager) AppContext.getSystemService("clipboard");
                if (readClipboardManager == null) {
                    responseCallback.onError(new BridgeError(-2, "could not get CM", null));
                    break;
                } else {
                    // Only the first clip item is read. An empty clipboard, no items, or an item
                    // with no text all give an empty textValue rather than an error.
                    String text = "";
                    ClipData primaryClip = readClipboardManager.getPrimaryClip();
                    if (primaryClip != null && primaryClip.getItemCount() > 0) {
                        ClipData.Item itemAt = primaryClip.getItemAt(0);
                        if (itemAt.getText() != null) {
                            text = itemAt.getText().toString();
                        }
                    }
                    JSONObject result = new JSONObject();
                    JsonUtils.putValue(result, "textValue", text);
                    responseCallback.onSuccess(result);
                    AppMethodBeat.o(16641);
                    return;
                }
            default:
                Log.w("JSNativeClipboard", "nonsupport mode: " + mode);
                responseCallback.onError(new BridgeError(-1, "invalid mode", null));
                break;
        }
        // The break paths above end here, after onError has been sent.
        AppMethodBeat.o(16641);
    }
}
