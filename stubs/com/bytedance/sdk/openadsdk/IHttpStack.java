package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (Toutiao) ad SDK, an ad network that is not rebuilt here: only what the
 * app's ad proxies call. It fetches nothing; each load is answered on the main thread from what the
 * slot asks for.
 * The network stack an app hands the SDK for its requests; this stand-in sends none.
 */
public interface IHttpStack {
}
