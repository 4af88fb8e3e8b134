/*
 * Immutable send settings made through a mutable Builder. build copies the builder's current
 * values, so later builder changes leave built options untouched and one builder can produce
 * several. Unset values stay 0 or false.
 */
package live.sg.bigo.svcapi.options;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class SendOptions {

    public final int timeout;

    public final int retryCount;

    public final int priority;

    public final boolean encrypted;

    public final boolean compressed;

    public final boolean reliable;

    public final boolean ordered;

    /**
     * Private, so instances come only from Builder.build.
     */
    private SendOptions(int timeout, int retryCount, int priority, boolean encrypted, boolean compressed, boolean reliable, boolean ordered) {
        this.timeout = timeout;
        this.retryCount = retryCount;
        this.priority = priority;
        this.encrypted = encrypted;
        this.compressed = compressed;
        this.reliable = reliable;
        this.ordered = ordered;
    }

    public static final class Builder {

        /**
         * Builder fields are public and can also be set through the chained setters. Both paths
         * end in build.
         */
        public int timeout;

        public int retryCount;

        public int priority;

        public boolean encrypted;

        public boolean compressed;

        public boolean reliable;

        public boolean ordered;

        /**
         * Each setter returns this. For example, new
         * Builder().setTimeout(5000).setReliable(true).build() yields timeout 5000, retryCount 0,
         * priority 0, reliable true and all other flags false.
         */
        public final Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public final Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public final Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public final Builder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public final Builder setCompressed(boolean compressed) {
            this.compressed = compressed;
            return this;
        }

        public final Builder setReliable(boolean reliable) {
            this.reliable = reliable;
            return this;
        }

        public final Builder setOrdered(boolean ordered) {
            this.ordered = ordered;
            return this;
        }

        /**
         * No checking is done, so negative timeouts or counts pass through unchanged.
         */
        public final SendOptions build() {
            AppMethodBeat.i(16758);
            SendOptions sendOptions = new SendOptions(timeout, retryCount, priority, encrypted, compressed, reliable, ordered);
            AppMethodBeat.o(16758);
            return sendOptions;
        }
    }
}
