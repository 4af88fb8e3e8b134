package com.alipay.security.mobile.module;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.alipay.security.mobile.module.storage.PrefsHelper;
import com.alipay.security.mobile.module.storage.SecurePrefs;
import com.alipay.security.mobile.module.util.crypto.AesCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The module's key derivation names (the key factory's algorithm, the random source's class) are
 * hidden strings that this source leaves blank, so AesCipher cannot encrypt here: the secure
 * store must then keep no value rather than the plain text.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurePrefsTest {

    @Test
    public void storeThenReadWithHiddenKeyNamesKeepsNoPlainText() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(AesCipher.encrypt(AesCipher.sampleKeyChars(), "secret"));

        SecurePrefs.storeSecureValue(context, "apdid", "token", "secret");

        assertNotEquals("secret", PrefsHelper.getPreference(context, "apdid", "token", ""));
        assertNull(SecurePrefs.readSecureValue(context, "apdid", "token"));
    }

    @Test
    public void decryptOfTextThatIsNotHexGivesNull() {
        assertNull(AesCipher.decrypt("k", "zz"));
    }
}
