/*
 * Encrypts a value with AesCipher and stores it under key through PrefsHelper; a blank file name
 * or key, or a null context, makes it do nothing.
 */
package com.alipay.security.mobile.module.storage;

import android.content.Context;

import com.alipay.security.mobile.module.util.CommonUtils;
import com.alipay.security.mobile.module.util.crypto.AesCipher;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

public final class PrefsWriter {

    public static synchronized void savePreference(Context context, String fileName, String key,
                                                   String value) {
        AppMethodBeat.i(656);
        if (CommonUtils.isBlank(fileName) || CommonUtils.isBlank(key) || context == null) {
            AppMethodBeat.o(656);
            return;
        }

        // Any failure in encryption or storage is swallowed, so callers get no sign of it. The
        // lock is on PrefsWriter, not SecurePrefs, so this writer and SecurePrefs do not exclude
        // each other.
        try {
            String encryValue = AesCipher.encrypt(AesCipher.sampleKeyChars(), value);

            Map<String, String> datas = new HashMap<String, String>();
            datas.put(key, encryValue);

            PrefsHelper.putPreferences(context, fileName, datas);
        } catch (Throwable e) {
        }
        AppMethodBeat.o(656);
    }
}
