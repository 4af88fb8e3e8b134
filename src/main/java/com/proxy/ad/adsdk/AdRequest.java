/*
 * Describes one ad request as a map of named parameters plus a generated id. Callers fill a
 * Builder, whose setters skip null values and log an error. build() stamps the start time and
 * hands the Builder's own map to the new request. Typed getters then read values back and fall
 * back to defaults when a key is missing or holds another type. The supported ad types are not
 * part of the Builder and are set afterwards.
 */
package com.proxy.ad.adsdk;

import com.proxy.ad.log.AdLog;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AdRequest {
    /**
     * Shared by all requests. incrementAndGet keeps each id number unique within the process even
     * when threads build requests at the same time, and the first request gets 1.
     */
    private static AtomicInteger requestCounter = new AtomicInteger();
    private String id;
    /**
     * This is the same map instance the Builder filled, not a copy, so later writes through the
     * Builder or getParams() are seen by this request.
     */
    private ConcurrentHashMap<String, Object> params;
    private int[] supportedAdTypes;

    public static class Builder {
        private ConcurrentHashMap<String, Object> params = new ConcurrentHashMap<>();
        public Builder() {
            AppMethodBeat.i(26429);
            AppMethodBeat.o(26429);
        }

        /**
         * Null values are logged and skipped because ConcurrentHashMap rejects null values with an
         * exception. Primitive setters such as setAdBlockUser autobox their argument, so they
         * always store.
         */
        private void putParam(String key, Object value) {
            AppMethodBeat.i(26437);
            if (value != null) {
                params.put(key, value);
            } else {
                AdLog.error("AdRequestParam", "Invalid param to put " + key);
            }
            AppMethodBeat.o(26437);
        }

        public AdRequest build() {
            AppMethodBeat.i(26436);
            // Stored as a Long, which is what getBeginTs tests for; calling build twice on one
            // Builder overwrites the time in the map both requests share.
            putParam("begin_ts", System.currentTimeMillis());
            AdRequest adRequest = new AdRequest(this);
            AppMethodBeat.o(26436);
            return adRequest;
        }

        public Builder setAdBlockUser(boolean adBlockUser) {
            AppMethodBeat.i(26433);
            putParam("ad_block_user", adBlockUser);
            AppMethodBeat.o(26433);
            return this;
        }

        public Builder setScene(String scene) {
            AppMethodBeat.i(26431);
            putParam("scene", scene);
            AppMethodBeat.o(26431);
            return this;
        }

        public Builder setSelectedPid(String selectedPid) {
            AppMethodBeat.i(26434);
            putParam("s_pid", selectedPid);
            AppMethodBeat.o(26434);
            return this;
        }

        public Builder setStatExt(String statExt) {
            AppMethodBeat.i(26432);
            putParam("stat_ext", statExt);
            AppMethodBeat.o(26432);
            return this;
        }

        public Builder setTempleteViewSize(int w, int h) {
            AppMethodBeat.i(26435);
            putParam("templete_w", w);
            putParam("templete_h", h);
            AppMethodBeat.o(26435);
            return this;
        }

        public Builder slot(String slot) {
            AppMethodBeat.i(26430);
            putParam("slot", slot);
            AppMethodBeat.o(26430);
            return this;
        }
    }

    static {
        AppMethodBeat.i(26446);
        AppMethodBeat.o(26446);
    }

    private AdRequest(Builder builder) {
        AppMethodBeat.i(26438);
        // Example: the third request built gets "R-3-" followed by the current epoch milliseconds.
        this.id = "R-" + requestCounter.incrementAndGet() + "-" + String.valueOf(System.currentTimeMillis());
        this.params = builder.params;
        AppMethodBeat.o(26438);
    }

    public long getBeginTs() {
        AppMethodBeat.i(26439);
        Object value = this.params.get("begin_ts");
        // Returns 0 when the key is absent or does not hold a Long.
        long beginTs = value instanceof Long ? ((Long) value).longValue() : 0;
        AppMethodBeat.o(26439);
        return beginTs;
    }

    public String getId() {
        return this.id;
    }

    public ConcurrentHashMap<String, Object> getParams() {
        return this.params;
    }

    public String getScene() {
        AppMethodBeat.i(26440);
        Object value = this.params.get("scene");
        // A missing or non-String scene reads as an empty string, while slot and selected pid
        // below read as null, so callers must handle these defaults differently.
        String scene = value instanceof String ? (String) value : "";
        AppMethodBeat.o(26440);
        return scene;
    }

    public String getSelectedPid() {
        AppMethodBeat.i(26445);
        Object value = this.params.get("s_pid");
        String selectedPid = value instanceof String ? (String) value : null;
        AppMethodBeat.o(26445);
        return selectedPid;
    }

    public String getSlot() {
        AppMethodBeat.i(26443);
        Object value = this.params.get("slot");
        String slot = value instanceof String ? (String) value : null;
        AppMethodBeat.o(26443);
        return slot;
    }

    public String getStatExt() {
        AppMethodBeat.i(26441);
        Object value = this.params.get("stat_ext");
        String statExt = value instanceof String ? (String) value : "";
        AppMethodBeat.o(26441);
        return statExt;
    }

    public int[] getSupportAdTypes() {
        return this.supportedAdTypes;
    }

    public int[] getTempleteViewSize() {
        AppMethodBeat.i(26442);
        // Casts directly because setTempleteViewSize stores autoboxed Integers. A missing width or
        // height becomes -1, so an unset size reads as {-1, -1}.
        Integer width = (Integer) this.params.get("templete_w");
        int widthValue = width == null ? -1 : width.intValue();
        Integer height = (Integer) this.params.get("templete_h");
        int[] size = {widthValue, height == null ? -1 : height.intValue()};
        AppMethodBeat.o(26442);
        return size;
    }

    public boolean isAdBlockUser() {
        AppMethodBeat.i(26444);
        Object value = this.params.get("ad_block_user");
        boolean adBlockUser = value instanceof Boolean ? ((Boolean) value).booleanValue() : false;
        AppMethodBeat.o(26444);
        return adBlockUser;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show through supportAdTypes.
     */
    public void setSupportAdTypes(int[] supportedAdTypes) {
        this.supportedAdTypes = supportedAdTypes;
    }

    /**
     * Scans the array linearly and returns false when no array was set or it is empty; for
     * example, types {1, 3} with adType 3 return true.
     */
    public boolean supportAdTypes(int adType) {
        int i = 0;
        while (this.supportedAdTypes != null && i < this.supportedAdTypes.length) {
            if (this.supportedAdTypes[i] == adType) {
                return true;
            }
            i++;
        }
        return false;
    }
}
