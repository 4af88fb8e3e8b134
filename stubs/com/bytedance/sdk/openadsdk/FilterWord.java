package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (Toutiao) ad SDK, an ad network that is not rebuilt here: only what the
 * app's ad proxies call. It fetches nothing; each load is answered on the main thread from what the
 * slot asks for.
 * A reason a user may give for disliking an ad.
 */
public final class FilterWord {
    private final String id;
    private final String name;

    public FilterWord(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
