/*
 * Immutable send settings for timeout, retries, auto-retry, compression and encryption, created
 * only through the nested Builder because the constructor is private.
 */
package sg.bigo.opensdk.rtm.internal;

public final class PushOptions {
    /**
     * 发送超时时间，单位：毫秒
     */
    public final int timeoutMs;
    /**
     * 重试次数
     */
    public final int retryCount;
    /**
     * 是否自动重试
     */
    public final boolean autoRetry;
    /**
     * 是否压缩传输
     */
    public final boolean compress;
    /**
     * 是否加密传输
     */
    public final boolean encrypt;

    /**
     * build options
     */
    public final static class Builder {
        public int timeoutMs;
        public int retryCount;
        private boolean autoRetry;
        private boolean compress;
        private boolean encrypt;

        /**
         * Copies the builder's current field values; any field left unset keeps Java's default of
         * 0 or false, so an untouched builder yields a zero timeout and zero retries.
         */
        public final PushOptions build() {
            return new PushOptions(timeoutMs, retryCount, autoRetry, compress, encrypt);
        }
    }


    private PushOptions(int timeoutMs, int retryCount, boolean autoRetry, boolean compress, boolean encrypt) {
        this.timeoutMs = timeoutMs;
        this.retryCount = retryCount;
        this.autoRetry = autoRetry;
        this.compress = compress;
        this.encrypt = encrypt;
    }

}
