/*
 * Process-wide holder for the push IPC objects, created in the static initializer. The constructor
 * builds a LinkdPushBinder and a PushServiceClient; protoClient is never assigned by this class.
 * getIpcClient hands out the service client only outside the UI process and throws
 * IllegalStateException inside it.
 */
package sg.bigo.sdk.push;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.sdk.push.ipc.LinkdPushBinder;
import sg.bigo.sdk.push.ipc.PushServiceClient;
import sg.bigo.sdk.push.proto.PushMessageHandler2;

public final class PushIpcHub {
    private static final PushIpcHub instance;

    static {
        AppMethodBeat.i(25216);
        instance = new PushIpcHub();
        AppMethodBeat.o(25216);
    }

    /**
     * Public and still null after construction; it holds whatever an outside caller assigns.
     */
    public PushMessageHandler2 protoClient;
    public LinkdPushBinder ipcConfig;
    public PushServiceClient ipcClient;

    public PushIpcHub() {
        AppMethodBeat.i(25214);
        this.ipcConfig = new LinkdPushBinder();
        this.ipcClient = new PushServiceClient();
        AppMethodBeat.o(25214);
    }

    public static PushIpcHub getInstance() {
        return instance;
    }

    /**
     * The process check runs on every call, using the application context from PushUtils.
     */
    public final PushServiceClient getIpcClient() {
        PushServiceClient pushServiceClient;
        AppMethodBeat.i(25215);
        if (PushUtils.isUiProcess(PushUtils.getAppContext())) {
            IllegalStateException illegalStateException = new IllegalStateException("push service client not exist in main process.");
            AppMethodBeat.o(25215);
            throw illegalStateException;
        }
        pushServiceClient = this.ipcClient;
        AppMethodBeat.o(25215);
        return pushServiceClient;
    }
}
