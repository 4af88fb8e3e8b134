/*
 * Keeps the last stored upload state for one token type (uid, token, app version code and time)
 * and decides whether a token must be uploaded again. load fills a record through TokenStorage,
 * save stamps the current version and time and writes the record back, and resetAll blanks the
 * stored state of every push type.
 */
package sg.bigo.sdk.push.token;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.TimeUnit;

import live.sg.bigo.svcapi.util.IpUtil;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.UidWrapper;

final class TokenRecord {
    String token;
    final int tokenType;
    int clientVersion;
    UidWrapper uid;
    long updateTime;

    private TokenRecord(int tokenType) {
        AppMethodBeat.i(25617);
        this.tokenType = tokenType;
        // A uid of 0 stays until load or save replaces it.
        this.uid = new UidWrapper(0L);
        AppMethodBeat.o(25617);
    }

    static TokenRecord load(int tokenType) {
        AppMethodBeat.i(25618);
        TokenRecord tokenRecord = new TokenRecord(tokenType);
        TokenStorage.loadState(tokenRecord);
        AppMethodBeat.o(25618);
        return tokenRecord;
    }

    static void resetAll() {
        AppMethodBeat.i(25619);
        for (int type : PushManager2.pushTypes) {
            // An empty token stored here makes needsUpload return true for this type on its next
            // call with a valid uid and token.
            new TokenRecord(type).save(new UidWrapper(0L), "");
        }
        TokenStorage.saveUploadedType(-1);
        AppMethodBeat.o(25619);
    }

    final void save(UidWrapper uidWrapper, String token) {
        AppMethodBeat.i(25620);
        this.uid = uidWrapper;
        this.token = token;
        // Version and time are taken when save runs, and needsUpload later compares against them.
        this.clientVersion = IpUtil.getVersionCode(PushUtils.getAppContext());
        this.updateTime = System.currentTimeMillis();
        TokenStorage.saveState(this);
        AppMethodBeat.o(25620);
    }

    // Upload is needed unless the same uid, token and type were uploaded by this client version within 12 hours.
    final boolean needsUpload(UidWrapper uidWrapper, String token, int tokenType) {
        AppMethodBeat.i(25621);
        // An invalid uid or an empty new token never triggers an upload. An empty stored token
        // always does.
        if (uidWrapper == null || !uidWrapper.isValid()) {
            AppMethodBeat.o(25621);
            return false;
        } else if (TextUtils.isEmpty(token)) {
            AppMethodBeat.o(25621);
            return false;
        } else if (TextUtils.isEmpty(this.token)) {
            AppMethodBeat.o(25621);
            return true;
        } else if (!uidWrapper.equals(this.uid) || !this.token.equals(token) || this.tokenType != tokenType || Math.abs(System.currentTimeMillis() - this.updateTime) >= TimeUnit.HOURS.toMillis(12) || this.clientVersion != IpUtil.getVersionCode(PushUtils.getAppContext())) {
            AppMethodBeat.o(25621);
            return true;
        } else {
            AppMethodBeat.o(25621);
            return false;
        }
    }
}
