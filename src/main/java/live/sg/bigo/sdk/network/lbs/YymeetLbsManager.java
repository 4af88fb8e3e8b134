/*
 * Builds the yymeet-package LbsManager (the imported one, not this package's class) and makes it
 * the delegate, so ForwardingLbs sends every PacketSender call to it.
 */
package live.sg.bigo.sdk.network.lbs;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.yymeet.lbs.LbsManager;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.NetworkStateRegistry;
import live.sg.bigo.svcapi.util.StringListCallback;

public final class YymeetLbsManager
  extends ForwardingLbs
{
  public YymeetLbsManager(Context paramContext, ClientConfig paramClientConfig, NetworkStateRegistry paramNetworkStateRegistry, StringListCallback paramStringListCallback)
  {
    super(new LbsManager(paramContext, paramClientConfig, paramNetworkStateRegistry, paramStringListCallback));
    // The tracing calls come after super because Java requires the superclass constructor to run
    // first.
    AppMethodBeat.i(14477);
    AppMethodBeat.o(14477);
  }
}
