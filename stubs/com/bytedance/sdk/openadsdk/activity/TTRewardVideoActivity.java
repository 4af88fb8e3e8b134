package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;

/**
 * Stand-in for the Pangle (Toutiao) ad SDK, an ad network that is not rebuilt here: only what the
 * app's ad proxies call. It fetches nothing; each load is answered on the main thread from what the
 * slot asks for.
 * The screen the SDK plays a rewarded video in; this stand-in plays none and never starts it.
 */
public class TTRewardVideoActivity extends Activity {
}
