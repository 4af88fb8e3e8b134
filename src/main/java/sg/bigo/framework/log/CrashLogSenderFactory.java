/*
 * Gives the crash reporting library its report sender: every create call returns the one shared
 * CrashLogSender instance and ignores the context and configuration passed in.
 */
package sg.bigo.framework.log;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.acra.config.ACRAConfiguration;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

public class CrashLogSenderFactory implements ReportSenderFactory
{
    @Override
    public ReportSender create(Context context, ACRAConfiguration config){
        AppMethodBeat.i(14162);
        CrashLogSender object = CrashLogSender.getInstance();
        AppMethodBeat.o(14162);
        return object;
    }
}
