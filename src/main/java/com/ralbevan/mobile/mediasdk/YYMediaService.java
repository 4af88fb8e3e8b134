/*
 * A bound Android service whose onBind hands clients a LocalBinder. Below API 18, onCreate moves
 * it to the foreground by reflection. It prefers startForeground with an empty Notification and
 * falls back to setForeground when that method is missing. isForeground records only the
 * startForeground case, so stopForegroundService, called from onDestroy, stops the foreground
 * state at most once per set.
 */
package com.ralbevan.mobile.mediasdk;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.ralbevan.mobile.util.Logger;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class YYMediaService extends Service
{
  /**
   * Parameter signatures for looking up the foreground methods by reflection.
   */
  private static final Class[] startForegroundParamTypes = { Integer.TYPE, Notification.class };
  private static final Class[] stopForegroundParamTypes = { Boolean.TYPE };
  private static final Class[] boolParamTypes = { Boolean.TYPE };
  private final IBinder binder = new LocalBinder();
  /**
   * Set only after startForeground is invoked in onCreate; stopForegroundService reads it and
   * clears it.
   */
  private AtomicBoolean isForeground = new AtomicBoolean(false);
  private Method setForegroundMethod;
  private Method startForegroundMethod;
  /**
   * Argument arrays reused for the reflective calls.
   */
  private Object[] mSetForegroundArgs = new Object[1];
  private Object[] mStartForegroundArgs = new Object[2];
  private Object[] mStopForegroundArgs = new Object[1];
  private Method stopForegroundMethod;

  @Override
  public void onCreate()
  {
    AppMethodBeat.i(27245);
    super.onCreate();
    // Before API 18 the service is put into the foreground through reflection.
    if (Build.VERSION.SDK_INT < 18)
    {
      try
      {
        // getMethod also finds public methods inherited from Service, since super.getClass()
        // returns the runtime class.
        this.startForegroundMethod = super.getClass().getMethod("startForeground", startForegroundParamTypes);
        this.stopForegroundMethod = super.getClass().getMethod("stopForeground", stopForegroundParamTypes);
      }
      catch (NoSuchMethodException e)
      {
        // Both are cleared so the setForeground branch is taken below.
        this.stopForegroundMethod = null;
        this.startForegroundMethod = null;
        Logger.debug("yy-biz", "", e);
        try
        {
          this.setForegroundMethod = super.getClass().getMethod("setForeground", boolParamTypes);
        }
        catch (NoSuchMethodException e2)
        {
          Logger.debug("yy-biz", "", e2);
        }
      }
      if (this.startForegroundMethod != null)
      {
        this.mStartForegroundArgs[0] = Integer.valueOf(1024);
        this.mStartForegroundArgs[1] = new Notification();
        invokeMethod(this.startForegroundMethod, this.mStartForegroundArgs);
        // Set even if the call threw inside, because invokeMethod swallows
        // InvocationTargetException.
        this.isForeground.set(true);
      }
      else
      {
        this.mSetForegroundArgs[0] = Boolean.valueOf(true);
        invokeMethod(this.setForegroundMethod, this.mSetForegroundArgs);
      }
    }
    Logger.debug("yy-media", "[YYMediaService]created.");
    AppMethodBeat.o(27245);
  }

  @Override
  public void onDestroy()
  {
    AppMethodBeat.i(27246);
    Logger.debug("yy-media", "[YYMediaService]destroying..");
    super.onDestroy();
    // Calls stopForeground(true), which also removes the notification, only if the flag is set, so
    // on API 18 and above this does nothing.
    stopForegroundService();
    Logger.debug("yy-media", "[YYMediaService]destroyed.");
    AppMethodBeat.o(27246);
  }

  public final void stopForegroundService()
  {
    AppMethodBeat.i(27247);
    if (this.isForeground.get())
    {
      stopForeground(true);
      this.isForeground.set(false);
    }
    AppMethodBeat.o(27247);
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    AppMethodBeat.i(27248);
    Logger.debug("yy-media", "[YYMediaService]on bind by yymedia client.");
    IBinder binder = this.binder;
    AppMethodBeat.o(27248);
    return binder;
  }

  /**
   * Invocation and access failures are logged at debug level and swallowed, so onCreate carries on
   * either way.
   */
  private void invokeMethod(Method method, Object[] args)
  {
    AppMethodBeat.i(27249);
    try
    {
      method.invoke(this, args);
      AppMethodBeat.o(27249);
      return;
    }
    catch (InvocationTargetException e)
    {
      Logger.debug("yy-biz", "invokeMethod", e);
      AppMethodBeat.o(27249);
      return;
    }
    catch (IllegalAccessException e)
    {
      Logger.debug("yy-biz", "invokeMethod", e);
      AppMethodBeat.o(27249);
    }
  }

  /**
   * Plain Binder returned by onBind, with no methods of its own.
   */
  public final class LocalBinder extends Binder
  {
    public LocalBinder()
    {
    }
  }
}
