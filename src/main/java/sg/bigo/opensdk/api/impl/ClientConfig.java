/*
 * Supplies the client's country code for IClientConfig, reading it lazily from the locale in the
 * context's current configuration.
 */
package sg.bigo.opensdk.api.impl;

import android.content.Context;
import android.text.TextUtils;

import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IClientConfig;

class ClientConfig implements IClientConfig {
    private IAVContext mAVContext;
    private Context mContext;
    private String mCountryCode;

    public ClientConfig(IAVContext AVContext, Context context) {
        mAVContext = AVContext;
        mContext = context;
    }

    @Override
    public String getCountryCode() {
        // The value is cached once it is non-empty; an empty country is read again on every call.
        if (TextUtils.isEmpty(mCountryCode)) {
            mCountryCode= mContext.getResources().getConfiguration().locale.getCountry();
        }

        return mCountryCode;
    }
}
