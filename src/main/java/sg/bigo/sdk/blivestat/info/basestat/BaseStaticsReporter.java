/*
 * Packs base statistics records and passes them to a stat sender, through one lazily created
 * shared instance. The constructor takes a ProtoCodec from InfoQueueFactory.create(1). reportEvent
 * uses it to pack each record into bytes for the sender returned by StatSenderFactory. After
 * disable(), reports are logged and dropped.
 */
package sg.bigo.sdk.blivestat.info.basestat;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.sdk.blivestat.info.dispatch.InfoQueueFactory;
import sg.bigo.sdk.blivestat.info.dispatch.ProtoCodec;
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;
import sg.bigo.sdk.blivestat.log.SdkLogger;
import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.d.StatSenderFactory;

public class BaseStaticsReporter {
    /**
     * Volatile, so callers that pass the first null check in getInstance without locking still see
     * a fully built object.
     */
    private static volatile BaseStaticsReporter INSTANCE = null;
    private boolean disabled;
    private ProtoCodec sender;

    public static BaseStaticsReporter getInstance() {
        AppMethodBeat.i(10814);
        if (INSTANCE == null) {
            synchronized (BaseStaticsReporter.class) {
                // Checked again under the lock, so two threads that both saw null do not each
                // create an instance.
                if (INSTANCE == null) {
                    INSTANCE = new BaseStaticsReporter();
                }
            }
        }
        BaseStaticsReporter baseStaticsReporter = INSTANCE;
        AppMethodBeat.o(10814);
        return baseStaticsReporter;
    }

    private BaseStaticsReporter() {
        AppMethodBeat.i(10815);
        this.disabled = false;
        this.sender = InfoQueueFactory.create(1);
        AppMethodBeat.o(10815);
    }

    public void report(BaseStaticsInfo staticsInfo) {
        AppMethodBeat.i(10817);
        reportEvent(staticsInfo, false);
        AppMethodBeat.o(10817);
    }

    /**
     * The record is logged by class name and toString before packing, so staticsInfo must be
     * non-null here. Priority is 5 normally and 10 when atOnce is true.
     */
    public void reportEvent(BaseStaticsInfo staticsInfo, boolean atOnce) {
        AppMethodBeat.i(10816);
        if (this.disabled) {
            SdkLogger.info("BaseStaticsApi reportEvent but disabled");
        } else {
            StringBuilder sb = new StringBuilder("ReportEvent -> ");
            sb.append(staticsInfo.getClass().getSimpleName());
            sb.append(", ");
            sb.append(staticsInfo);
            SdkLogger.info(sb.toString());
            int coef = 1;
            int priority = 5;
            if (atOnce) {
                priority = 10;
            }

            StatSenderFactory.getSender(AppContext.getApplicationContext(), coef).reportBytes(1, this.sender.packStatics(staticsInfo), priority, null);
        }
        AppMethodBeat.o(10816);
    }

    /**
     * One-way switch: nothing shown clears it, so every later reportEvent only logs.
     */
    public void disable() {
        this.disabled = true;
    }
}
