package com.ralbevan.mobile.mediasdk;

import com.ralbevan.mobile.util.Counter;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Turns native media callbacks into dispatcher command 1, with the status first. The argument
 * order must match what the dispatcher unpacks.
 */
public final class ServiceListener
  implements YYMedia.MediaEventListener
{
  final MediaServiceController controller;

  public ServiceListener(MediaServiceController paramMediaServiceController)
  {
    this.controller = paramMediaServiceController;
  }

  @Override
  public final void onMediaStatus(int paramInt)
  {
    AppMethodBeat.i(27205);
    // The first 901 status schedules a volume sync shortly afterwards.
    if ((paramInt == 901) && (!this.controller.volumeSyncPending))
    {
      MediaServiceController localMediaServiceController = this.controller;
      localMediaServiceController.volumeSyncPending = true;
      if ((localMediaServiceController.handler != null) && (localMediaServiceController.volumeSyncPending))
      {
        localMediaServiceController.handler.removeCallbacks(localMediaServiceController.volumeSyncTask);
        localMediaServiceController.handler.postDelayed(localMediaServiceController.volumeSyncTask, 500L);
      }
    }
    // Every 901 status, not just the first, pushes Counter's count as the local IP.
    if (paramInt == 901)
      this.controller.updateLocalIp(Counter.getCount());
    // 920 goes to the throttled re-get instead of the dispatcher. The re-get itself posts 920
    // straight to the dispatcher, so it does not come back through here.
    if (paramInt == 920)
    {
      this.controller.reGetAddrListener.onStateChanged();
      AppMethodBeat.o(27205);
      return;
    }
    this.controller.sendMessage(1, new Object[] { Integer.valueOf(paramInt) });
    AppMethodBeat.o(27205);
  }

  @Override
  public final void onMediaStatusWithParam(int paramInt, long paramLong)
  {
    AppMethodBeat.i(27206);
    this.controller.sendMessage(1, new Object[] { Integer.valueOf(paramInt), Long.valueOf(paramLong) });
    AppMethodBeat.o(27206);
  }

  @Override
  public final void onMediaServerAddrs(int paramInt1, int paramInt2, int[] paramArrayOfInt, short[][] paramArrayOfShort1, short[][] paramArrayOfShort2, long paramLong1, long paramLong2, byte[] paramArrayOfByte, int paramInt3, int paramInt4)
  {
    AppMethodBeat.i(27207);
    // Ten items in this exact order. The dispatcher drops a 929 status with any other count.
    this.controller.sendMessage(1, new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2), paramArrayOfInt, paramArrayOfShort1, paramArrayOfShort2, Long.valueOf(paramLong1), Long.valueOf(paramLong2), paramArrayOfByte, Integer.valueOf(paramInt3), Integer.valueOf(paramInt4) });
    AppMethodBeat.o(27207);
  }

  @Override
  public final void onMediaStatusDetail(int paramInt, long paramLong1, long paramLong2, short paramShort)
  {
    AppMethodBeat.i(27208);
    // Four items, matching the dispatcher's length check for status 930.
    this.controller.sendMessage(1, new Object[] { Integer.valueOf(paramInt), Long.valueOf(paramLong1), Long.valueOf(paramLong2), Short.valueOf(paramShort) });
    AppMethodBeat.o(27208);
  }

  @Override
  public final void onMediaStatusWithList(int paramInt, long[] paramArrayOfLong)
  {
    AppMethodBeat.i(27209);
    this.controller.sendMessage(1, new Object[] { Integer.valueOf(paramInt), paramArrayOfLong });
    AppMethodBeat.o(27209);
  }
}
