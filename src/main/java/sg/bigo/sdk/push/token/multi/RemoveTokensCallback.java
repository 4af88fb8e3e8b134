/*
 * Receives the result of removing the tokens stored under a delete uid; a successful removal
 * resets the stored delete uid, and errors are only logged.
 */
package sg.bigo.sdk.push.token.multi;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.IIntCallback.IIntCallbackStub;
import sg.bigo.sdk.push.UidWrapper;

final class RemoveTokensCallback extends IIntCallbackStub {
    final TokenUploader uploader;

    RemoveTokensCallback(TokenUploader tokenUploader) {
        this.uploader = tokenUploader;
    }

    @Override
    public final void onFirstValue(int i) {
        TraceLog.i("bigo-push", "remove multi tokens resCode=" + i);
        // Only code 0 counts as success; the stored delete uid is then overwritten with a zero
        // uid, which TokenUploader.getDeleteVisitorUid reads back later.
        if (i == 0) {
            TokenStore.saveDeleteUid(UidWrapper.newZeroUid());
        }
    }

    @Override
    public final void onSecondValue(int i) {
        TraceLog.e("bigo-push", "remove multi tokens onError:" + i);
    }
}
