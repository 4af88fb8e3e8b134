package sg.bigo.sdk.blivestat.utils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static final ThreadLocal<Cipher> threadCipher = new ThreadLocal() {
        protected final Cipher createCipher() {
            AppMethodBeat.i(10886);
            try {
                Cipher instance = Cipher.getInstance("AES/CBC/NoPadding");
                AppMethodBeat.o(10886);
                return instance;
            } catch (Exception e) {
                RuntimeException runtimeException = new RuntimeException(e);
                AppMethodBeat.o(10886);
                throw runtimeException;
            }
        }

        @Override
        protected final Object initialValue() {
            AppMethodBeat.i(10887);
            Cipher createCipher = createCipher();
            AppMethodBeat.o(10887);
            return createCipher;
        }
    };
    private static Cipher sharedCipher;
    private final byte[] key;

    public AesCipher(byte[] bArr) {
        AppMethodBeat.i(10888);
        if (bArr != null) {
            this.key = bArr;
            try {
                sharedCipher = Cipher.getInstance("AES/CBC/NoPadding");
                sharedCipher.init(1, new SecretKeySpec(this.key, "AES"), createIv());
                AppMethodBeat.o(10888);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                AppMethodBeat.o(10888);
                return;
            }
        }
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Key is null");
        AppMethodBeat.o(10888);
        throw illegalArgumentException;
    }

    // The IV is a copy of the key
    private IvParameterSpec createIv() {
        AppMethodBeat.i(10889);
        byte[] bArr = new byte[this.key.length];
        System.arraycopy(this.key, 0, bArr, 0, this.key.length);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(bArr);
        AppMethodBeat.o(10889);
        return ivParameterSpec;
    }

    // Zero-pads the input to a multiple of the AES block size
    private byte[] padToBlock(byte[] bArr) {
        AppMethodBeat.i(10890);
        int length = 16 - (bArr.length % 16);
        if (length == 16) {
            AppMethodBeat.o(10890);
            return bArr;
        }
        byte[] obj = new byte[(bArr.length + length)];
        System.arraycopy(bArr, 0, obj, 0, bArr.length);
        AppMethodBeat.o(10890);
        return obj;
    }

    public byte[] encrypt(byte[] bArr) {
        AppMethodBeat.i(10891);
        if (bArr == null) {
            AppMethodBeat.o(10891);
            return null;
        }
        byte[] bArr2;
        try {
            Cipher cipher = (Cipher) threadCipher.get();
            cipher.init(1, new SecretKeySpec(this.key, "AES"), createIv());
            bArr2 = cipher.doFinal(padToBlock(bArr));
            AppMethodBeat.o(10891);
            return bArr2;
        } catch (Exception e) {
            e.printStackTrace();
            bArr2 = null;
            AppMethodBeat.o(10891);
            return bArr2;
        }
    }
}
