/*
 * Per-request switches read by BigoHttpClient.buildClient, each on by default. Each one gates an
 * interceptor or helper that also needs its part of ClientConfig to be present. Public flags are
 * set directly. The package-private ones can only be turned off through RequestOptionsBuilder,
 * which has no build step and exposes the options object as its public config field.
 */
package sg.bigo.bigohttp;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class RequestOptions {
    /**
     * When non-null, this replaces ClientConfig.tag as the name sent with requests.
     */
    public String clientName = null;
    public boolean useAppName = true;
    boolean useCommonFields = true;
    boolean useSignature = true;
    boolean useToken = true;
    boolean useBigoHash = true;
    public boolean useHostReplace = true;
    public boolean useDnsFetch = true;
    boolean useSchemeChange = true;
    public boolean useLinkd = true;
    public boolean useStats = true;
    boolean useDomainFronting = true;

    public static final class RequestOptionsBuilder {
        public RequestOptions config;

        public RequestOptionsBuilder() {
            AppMethodBeat.i(10119);
            this.config = new RequestOptions();
            AppMethodBeat.o(10119);
        }

        public final RequestOptionsBuilder disableCommonFields() {
            this.config.useCommonFields = false;
            return this;
        }

        public final RequestOptionsBuilder disableToken() {
            this.config.useToken = false;
            return this;
        }

        public final RequestOptionsBuilder disableBigoHash() {
            this.config.useBigoHash = false;
            return this;
        }

        public final RequestOptionsBuilder disableSignature() {
            this.config.useSignature = false;
            return this;
        }

        public final RequestOptionsBuilder disableSchemeChange() {
            this.config.useSchemeChange = false;
            return this;
        }
    }
}
