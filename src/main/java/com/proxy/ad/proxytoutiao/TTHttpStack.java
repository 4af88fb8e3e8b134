package com.proxy.ad.proxytoutiao;

import com.bytedance.sdk.openadsdk.IHttpStack;

/**
 * The network stack handed to the Toutiao SDK at init; the SDK in this build sends no requests of
 * its own, so it asks nothing of it.
 */
final class TTHttpStack implements IHttpStack {
}
