/*
 * Saves a certificate string to a file encrypted with AES and reads it back as JSON, alongside
 * small helpers for filtering, gunzipping and NPE fallback. storeCert and loadCert share the key
 * OverwallConfig.aesKey through encrypt and decrypt, so a file can be read only with the key that
 * wrote it. loadCert parses the decrypted text with Gson into the requested class. Each method
 * brackets its work with AppMethodBeat.i and AppMethodBeat.o using the same id, including on every
 * early return.
 */
package live.sg.bigo.sdk.network.overwall;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import live.sg.bigo.sdk.network.util.AppUtil;
import live.sg.bigo.svcapi.options.AppConfig;

import sg.bigo.log.TraceLog;

public final class OverwallCrypto {

    /** The fallback of tryGet that always yields null. */
    public static final class OnFailedTask<T> implements OverwallManager.ValueGetter<T> {
        @Override
        public final T get() {
            return null;
        }
    }

    /**
     * Predicate used by filter to decide which items to keep.
     */
    public interface ItemFilter<T> {
        boolean matches(T t);
    }

    /**
     * Only UnsupportedEncodingException is caught and logged here; every other failure propagates
     * to the caller.
     */
    private static void encrypt(String content, OutputStream os) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        AppMethodBeat.i(14846);
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(OverwallConfig.aesKey, "AES/ECB/PKCS5Padding");
            Cipher instance = Cipher.getInstance("AES/ECB/PKCS5Padding");
            instance.init(Cipher.ENCRYPT_MODE, skeySpec);
            CipherOutputStream cipherOutputStream = new CipherOutputStream(os, instance);
            cipherOutputStream.write(content.getBytes("utf-8"));
            // Closing the cipher stream writes the final padded block, which would be lost without
            // it, and also closes os.
            cipherOutputStream.close();
        } catch (UnsupportedEncodingException e) {
            TraceLog.e(OverwallConfig.TAG, "encrypt exception", e);
            AppMethodBeat.o(14846);
            return;
        }
        AppMethodBeat.o(14846);
    }

    /**
     * Reads the whole stream through the cipher in 1024-byte chunks, then decodes the buffered
     * bytes as UTF-8. The input stream is left open for the caller to close.
     */
    private static String decrypt(InputStream is) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        AppMethodBeat.i(14847);
        SecretKeySpec skeySpec = new SecretKeySpec(OverwallConfig.aesKey, "AES/ECB/PKCS5Padding");
        Cipher instance = Cipher.getInstance("AES/ECB/PKCS5Padding");
        instance.init(Cipher.DECRYPT_MODE, skeySpec);
        CipherInputStream cis = new CipherInputStream(is, instance);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            int n = cis.read(buffer);
            if (n == -1) {
                break;
            }
            baos.write(buffer, 0, n);
        }
        String decryptedString = baos.toString("utf-8");
        AppMethodBeat.o(14847);
        return decryptedString;
    }

    /**
     * Returns a new ArrayList holding matching items in iteration order, with duplicates kept; the
     * input collection is not changed.
     */
    public static <T> Collection<T> filter(Collection<T> collection, ItemFilter<T> filter) {
        AppMethodBeat.i(14852);
        Collection<T> filtered = new ArrayList<>();
        for (T item : collection) {
            if (filter.matches(item)) {
                filtered.add(item);
            }
        }
        AppMethodBeat.o(14852);
        return filtered;
    }

    /**
     * Returns null both for null or empty input and for any IOException, such as data that is not
     * gzip or is truncated, so callers cannot tell these cases apart.
     */
    public static byte[] gunzip(byte[] gzipped) {
        AppMethodBeat.i(14848);
        if (gzipped == null || gzipped.length == 0) {
            AppMethodBeat.o(14848);
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPInputStream gstream = new GZIPInputStream(new ByteArrayInputStream(gzipped));
            byte[] buf = new byte[1024];
            while (true) {
                // A read may return fewer than 1024 bytes; the loop continues until it returns -1
                // at the end of the stream.
                int r = gstream.read(buf);
                if (r < 0) {
                    break;
                }
                out.write(buf, 0, r);
            }
            gstream.close();
        } catch (IOException e) {
            TraceLog.e("OverwallManager", "gzip uncompress error.", e);
            AppMethodBeat.o(14848);
            return null;
        }
        // Only a completely decompressed payload is returned
        byte[] byteArray = out.toByteArray();
        AppMethodBeat.o(14848);
        return byteArray;
    }

    /**
     * Only a NullPointerException thrown by getter switches to fallback; other exceptions
     * propagate, as do any thrown by fallback itself. With OnFailedTask as the fallback, the
     * result is null.
     */
    public static <T> T tryGet(OverwallManager.ValueGetter<T> getter, OverwallManager.ValueGetter<T> fallback) {
        AppMethodBeat.i(14849);
        try {
            T value = getter.get();
            AppMethodBeat.o(14849);
            return value;
        } catch (NullPointerException e) {
            TraceLog.e("OverwallManager", "NPE in tryGet");
            T fallbackValue = fallback.get();
            AppMethodBeat.o(14849);
            return fallbackValue;
        }
    }

    /**
     * Failures are logged and swallowed, so the caller gets no signal that the certificate was not
     * written.
     */
    public static void storeCert(Context context, String path, CertProvider certProvider) {
        AppMethodBeat.i(14850);
        FileOutputStream fos = null;
        try {
            fos = AppUtil.openOutputStream(context, path);
            encrypt(certProvider.getCertificate(), fos);
            // encrypt has already closed this stream through the cipher stream; closing a closed
            // FileOutputStream again has no effect.
            fos.close();
            AppMethodBeat.o(14850);
        } catch (Exception e) {
            // fos is still null if opening failed, so it is closed only when it was actually
            // opened.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            TraceLog.e("OverwallManager", "storeCert", e);
            AppMethodBeat.o(14850);
        }
    }

    /**
     * Returns null on any failure, such as a missing file, a decryption error or JSON that cannot
     * be parsed. On success the pair holds the parsed object and the raw decrypted JSON text.
     */
    public static <T> Pair<T, String> loadCert(Context context, String path, Class<T> certClass) {
        AppMethodBeat.i(14851);
        InputStream is = null;
        try {
            // With no subdirectory configured, the file is read from the app's private files
            // directory by name; otherwise AppUtil resolves the path.
            if (TextUtils.isEmpty(AppConfig.getInstance().fileSubDir)) {
                is = context.openFileInput(path);
            } else {
                File appFile = AppUtil.getFile(context, path);
                is = new FileInputStream(appFile);
            }
            String decrypted = decrypt(is);
            is.close();
            Pair<T, String> pair = Pair.create(new Gson().fromJson(decrypted, certClass), decrypted);
            AppMethodBeat.o(14851);
            return pair;
        } catch (Exception e) {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            TraceLog.e("OverwallManager", "loadCert", e);
            AppMethodBeat.o(14851);
            return null;
        }
    }
}
