/*
 * Stores values encrypted with AesCipher and reads them back decrypted, both through PrefsHelper.
 * Both methods hold the SecurePrefs class lock, so a read and a write here do not overlap.
 */
package com.alipay.security.mobile.module.storage;

import android.content.Context;

import com.alipay.security.mobile.module.util.CommonUtils;
import com.alipay.security.mobile.module.util.crypto.AesCipher;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

public class SecurePrefs {
    
    public static String readSecureValue(Context context, String fileName, String key) {
        AppMethodBeat.i(651);
        String ret = null;
        synchronized (SecurePrefs.class) {
            if (context == null || CommonUtils.isBlank(fileName) || CommonUtils.isBlank(key)) {
                AppMethodBeat.o(651);
                return null;
            }

            try {
            	// A missing key comes back as the blank default, so decryption is skipped and the
            	// result stays null.
            	String valueEn = PrefsHelper.getPreference(context, fileName, key, "");

                if (!CommonUtils.isBlank(valueEn)) {
                    // If decryption throws, the error is swallowed and null is returned.
                    ret = AesCipher.decrypt(AesCipher.sampleKeyChars(), valueEn);
                }
            } catch (Throwable e) {
            }
            AppMethodBeat.o(651);
            return ret;
        }
    }

    /**
     * Encrypts with the same key chars that readSecureValue decrypts with, so stored values read
     * back as written. Bad arguments return without writing, and any thrown error is swallowed.
     */
    public static void storeSecureValue(Context context, String fileName, String key,
                                        String value) {
        AppMethodBeat.i(652);
        synchronized (SecurePrefs.class) {
            if (CommonUtils.isBlank(fileName) || CommonUtils.isBlank(key) || context == null) {
            	AppMethodBeat.o(652);
                return;
            }

            try {
                String encryValue = AesCipher.encrypt(AesCipher.sampleKeyChars(), value);

                Map<String, String> datas = new HashMap<String, String>();
                datas.put(key, encryValue);

                PrefsHelper.putPreferences(context, fileName, datas);
            } catch (Throwable e) {
            }
        }
        AppMethodBeat.o(652);
    }
}
