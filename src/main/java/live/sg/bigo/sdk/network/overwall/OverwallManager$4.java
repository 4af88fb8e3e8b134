package live.sg.bigo.sdk.network.overwall;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.overwall.b.ProbeResponse;
import live.sg.bigo.svcapi.options.RequestCallback;

import sg.bigo.log.TraceLog;
import sg.bigo.svcapi.IProtocol;

class OverwallManager$4 extends RequestCallback {
    final OverwallManager manager;

    OverwallManager$4(OverwallManager overwallManager) {
        this.manager = overwallManager;
    }

    @Override
    public void onResponse(IProtocol iProtocol) {
        AppMethodBeat.i(14804);
        onResponse((ProbeResponse) iProtocol);
        AppMethodBeat.o(14804);
    }

    public void onResponse(ProbeResponse probeResponse) {
        AppMethodBeat.i(14803);
        if (probeResponse == null || probeResponse.name == null) {
            AppMethodBeat.o(14803);
            return;
        }
        if (this.manager.certConfig == null) {
            this.manager.certConfig = new OverwallManager.CertConfig();
        }
        TraceLog.i("OverwallManager", "response cert, mCertCofnig.certMd5:" + this.manager.certConfig.certMd5 + " response.md5: " + probeResponse.name + " response.certificate: " + probeResponse.message);
        // Only replace and persist the certificate when its md5 changed
        if (this.manager.certConfig.certMd5 == null || !this.manager.certConfig.certMd5.equals(probeResponse.name)) {
            this.manager.certConfig.certificate = probeResponse.message;
            this.manager.certConfig.certMd5 = probeResponse.name;
            this.manager.certConfig.updated = true;
            this.manager.saveCertConfig();
        }
        AppMethodBeat.o(14803);
    }

    @Override
    public void onTimeout() {
    }
}
