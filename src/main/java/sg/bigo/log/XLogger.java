/*
 * Logger that writes through the Tencent Mars xlog native library. The first getInstance call
 * creates the single instance and runs init, which loads the native libraries, picks a level,
 * opens an asynchronous file appender and turns console output off. Each later native call goes
 * through ensureSoReady, which probes the library once per process and caches the result; level
 * writes return 1 when passed to xlog and 0 when dropped.
 */
package sg.bigo.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.io.File;

import sg.bigo.common.AppContext;
import sg.bigo.common.AppInfo;
import sg.bigo.common.NativeLibLoader;
import sg.bigo.common.ProcessUtils;

class XLogger implements Logger {
  private static final String TAG = "LogConfig";
  private static final String TAG_SUFFIX = "";
  private static final String TAG_FOR_ALL = "lorlator";
  /**
   * Keys are android.util.Log priorities; appenderOpen looks up the xlog level here, e.g. INFO (4)
   * gives 2 and DEBUG (3) gives 1.
   */
  private static final SparseIntArray XLOG_LEVEL;

  // maps log priorities (2 = verbose ... 6 = error) onto xlog levels
  static {
    XLOG_LEVEL = new SparseIntArray();
    XLOG_LEVEL.put(android.util.Log.VERBOSE, 0);
    XLOG_LEVEL.put(android.util.Log.DEBUG, 1);
    XLOG_LEVEL.put(android.util.Log.INFO, 2);
    XLOG_LEVEL.put(android.util.Log.WARN, 3);
    XLOG_LEVEL.put(android.util.Log.ERROR, 4);
  }

  private static volatile boolean sSoLoaded = true;
  /**
   * sHasChecked marks that the one-time probe has run; sSoHasReady holds its outcome, which
   * ensureSoReady returns.
   */
  private static volatile boolean sHasChecked = false;
  private static volatile boolean sSoHasReady = false;

  private int mLogLevel = 2;
  private static volatile XLogger sXLogger = null;

  private static final Object sLock = new Object();

  private XLogger() {
  }

  /**
   * Double-checked locking on the volatile field: the instance is published only after init
   * returns, so other threads never see one still being set up.
   */
  static XLogger getInstance() {
    if (sXLogger == null) {
      synchronized (XLogger.class) {
        if (sXLogger == null) {
          XLogger xlogger = new XLogger();
          xlogger.init();
          sXLogger = xlogger;
        }
      }
    }
    return sXLogger;
  }

  private void init() {
    // default log level
    int defaultLogLevel = 4;
    // Release builds in strict mode log from DEBUG (3) upward; all other builds from INFO (4).
    if (!AppContext.isDebugMode() && AppContext.isStrictMode()) {
      defaultLogLevel = 3;
    }
    // ensure so loaded
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      // Below Lollipop an UnsatisfiedLinkError is not caught and propagates out of getInstance.
      init(AppContext.getApplicationContext(), defaultLogLevel);
    } else {
      // From Lollipop on, a failed link is retried after ReLinker loads both libraries; a second
      // failure is only written to the Android log, and getInstance still returns the instance.
      try {
        init(AppContext.getApplicationContext(), defaultLogLevel);
      } catch (UnsatisfiedLinkError e) {
        // retry after loading the native libraries through ReLinker
        try {
          ReLinker.recursively().loadLibrary(AppContext.getApplicationContext(), "stlport_shared");
          ReLinker.recursively().loadLibrary(AppContext.getApplicationContext(), "marsxlog");
          init(AppContext.getApplicationContext(), defaultLogLevel);
        } catch (Throwable ex) {
          android.util.Log.e(TAG, android.util.Log.getStackTraceString(ex));
        }
      }
    }
  }

  private void init(Context context, int logLevel) {
    if (context == null) {
      return;
    }
    NativeLibLoader.loadLibrary("stlport_shared");
    NativeLibLoader.loadLibrary("marsxlog");
    sSoLoaded = true;

    String processName = ProcessUtils.getProcessName();

    String logFileNamePrefix = getLogFileNamePrefix();
    String cacheLogPath = context.getFilesDir() + File.separator + "xlog";
    String logDir = context.getExternalFilesDir(null) + File.separator + "xlog";
    String namePrefix = logFileNamePrefix;
    // A process name such as app:push makes the prefix the app name plus _push; a name with no
    // colon uses the app name alone.
    if (processName.indexOf(":") != -1) {
      namePrefix = logFileNamePrefix + "_" + processName.substring(processName.indexOf(":") + 1);
    }

    appenderOpen(
            logLevel,
            Xlog.AppednerModeAsync,
            cacheLogPath,
            logDir,
            namePrefix);

    // Console output is switched off only after the appender is open; then an Xlog instance backs
    // the static Log calls.
    setConsoleLogOpen(false);
    Log.setLogImp(new Xlog());

  }

  private void setConsoleLogOpen(boolean isOpen) {
    if (sSoLoaded) {
      // check case so load failed
      if (ensureSoReady()) {
        Xlog.setConsoleLogOpen(isOpen);
      }
    }
  }

  private void appenderOpen(int level, int mode, String cacheDir, String logDir,
                            String namePrefix) {
    // Levels outside 2 to 6 are rejected and reported through e, which itself writes only if the
    // native library is ready.
    if (level >= 2 && level <= 6) {
      if (sSoLoaded) {
        // check case so load failed
        if (ensureSoReady()) {
          android.util.Log.i(TAG_FOR_ALL, "set log level->" + level);
          mLogLevel = level;
          Xlog.appenderOpen(XLOG_LEVEL.get(mLogLevel), mode, cacheDir, logDir, namePrefix);
        }
      }
    } else {
      e(TAG_FOR_ALL, "invalid log level->" + level);
    }
  }

  @Override
  public void flush() {
    if (sSoLoaded) {
      // check case so load failed
      if (ensureSoReady()) {
        Log.appenderFlush(true);
      }
    }
  }

  @Override
  public int v(String tag, String msg) {
    if (sSoLoaded) {
      if (ensureSoReady()) {
        Log.v(tag, msg);
        return 1;
      }
    }
    return 0;
  }

  @Override
  public int d(String tag, String msg) {
    if (sSoLoaded) {
      if (ensureSoReady()) {
        Log.d(tag, msg);
        return 1;
      }
    }
    return 0;
  }

  @Override
  public int i(String tag, String msg) {
    if (sSoLoaded) {
      if (ensureSoReady()) {
        Log.i(tag, msg);
        return 1;
      }
    }
    return 0;
  }

  @Override
  public int w(String tag, String msg) {
    if (sSoLoaded) {
      if (ensureSoReady()) {
        Log.w(tag, msg);
        return 1;
      }
    }
    return 0;
  }

  @Override
  public int e(String tag, String msg) {
    if (sSoLoaded) {
      if (ensureSoReady()) {
        Log.e(tag, msg);
        return 1;
      }
    }
    return 0;
  }

  private static boolean ensureSoReady() {
    // The probe runs at most once per process: sHasChecked is set in finally whether the calls
    // succeed or throw.
    if (!sHasChecked) {
      synchronized (sLock) {
        if (!sHasChecked) {
          try {
            Log.i("t", "t");
            Log.v("t", "t");
            Log.w("t", "t");
            Log.e("t", "t");
            Log.d("t", "t");
            Log.f("t", "t");
            sSoHasReady = true;
          } catch (final Throwable tr) {
            // A failing probe gets one retry that reloads both libraries; if that throws too,
            // every later write returns 0.
            if (fixBySystemLoad()) {
              sSoHasReady = true;
            }
          } finally {
            sHasChecked = true;
          }
        }
      }
    }
    return sSoHasReady;
  }

  static private boolean fixBySystemLoad() {
    try {
      NativeLibLoader.loadLibrary("stlport_shared");
      NativeLibLoader.loadLibrary("marsxlog");
      Log.i("t", "t");
      Log.v("t", "t");
      Log.w("t", "t");
      Log.e("t", "t");
      Log.d("t", "t");
      Log.f("t", "t");
      return true;
    } catch (final Throwable ex) {
      return false;
    }
  }

  private static String getLogFileNamePrefix() {
    String appName = AppInfo.getAppName();
    if (TextUtils.isEmpty(appName)) {
      appName = "";
    }
    return appName;
  }
}
