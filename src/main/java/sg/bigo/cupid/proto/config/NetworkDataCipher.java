package sg.bigo.cupid.proto.config;

import android.content.Context;

import sg.bigo.sdk.exchangekey.SignUtil;

/**
 * The cipher of the stored user and network data files, through the exchange-key library that
 * SDKUserData stores its data with.
 */
public final class NetworkDataCipher {
    private NetworkDataCipher() {
    }

    public static byte[] encrypt(byte[] data) {
        return SignUtil.encrypt(data, new byte[0]);
    }

    public static byte[] decrypt(Context context, byte[] data) {
        return SignUtil.decrypt(data, new byte[0]);
    }
}
