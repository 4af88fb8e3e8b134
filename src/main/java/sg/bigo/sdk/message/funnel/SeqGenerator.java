package sg.bigo.sdk.message.funnel;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.svcapi.options.ClientConfig;

public final class SeqGenerator {
    private long seq;
    private final ClientConfig service;

    public SeqGenerator(ClientConfig clientConfig) {
        this.seq = 0;
        this.service = clientConfig;
    }

    public final long next() {
        AppMethodBeat.i(16509);
        // The high 32 bits are seeded once from the config value; the low bits count up.
        if (this.seq == 0) {
            this.seq = (this.service.getRetryCount() & 4294967295L) << 32;
        }
        // With a config value of 3, seq starts at 12884901888, so the first result is 12884901889.
        // With 0 it simply counts from 1.
        long j = this.seq + 1;
        this.seq = j;
        AppMethodBeat.o(16509);
        return j;
    }
}
