/*
 * Runs on the manager's handler to dispatch one network task. If the session can write, the task
 * is posted right away. Otherwise the task joins the manager's pending list, and onLinkConnect
 * handles it later.
 */
package live.sg.bigo.sdk.network.lbs;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Iterator;

import sg.bigo.log.TraceLog;

final class PendingRequestTask
  implements Runnable
{
  final LbsManager manager;
  final NetworkTask task;
  
  PendingRequestTask(LbsManager manager, NetworkTask task)
  {
    this.manager = manager;
    this.task = task;
  }
  
  @Override
  public final void run()
  {
    AppMethodBeat.i(14436);
    if (this.manager.session.isWritable())
    {
      this.manager.handler.post(this.task);
      AppMethodBeat.o(14436);
      return;
    }
    synchronized (this.manager.pendingRequests)
    {
      Iterator<NetworkTask> iterator = this.manager.pendingRequests.iterator();
      while (iterator.hasNext())
      {
        // handleResult reporting a match counts as a duplicate, so the new task is logged and
        // dropped rather than queued.
        if (iterator.next().handleResult(this.task))
        {
          TraceLog.w("lorlator-net-lbs", "LbsManager.postLbsOperation:a same request is pending: " + this.task);
          AppMethodBeat.o(14436);
          return;
        }
      }
      this.manager.pendingRequests.add(this.task);
    }
    this.manager.session.setTag(this.task.logTag);
    AppMethodBeat.o(14436);
  }
}
