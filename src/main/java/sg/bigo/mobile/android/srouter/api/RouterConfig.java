/*
 * Holds five feature switches for the router in package-private fields. SRouter builds one from a
 * Builder whose fields all start false, so every switch is off unless code in this package sets
 * it.
 */
package sg.bigo.mobile.android.srouter.api;

/**
 * 路由器配置
 */
public final class RouterConfig {

  /**
   * 是否是Debug版本
   */
  boolean isDebug;

  /**
   * 是否打印日志
   */
  boolean enableLog;

  /**
   * 启用Hook LayoutInflate
   */
  boolean enableHookLayoutInflate;

  /**
   * 启用自动绑定Activity
   */
  boolean enableAutoBindActivity;

  /**
   * 启用自动绑定Fragment
   */
  boolean enableAutoBindFragment;

  RouterConfig(boolean isDebug, boolean enableLog, boolean enableHookLayoutInflate, boolean enableAutoBindActivity,
      boolean enableAutoBindFragment) {
    this.isDebug = isDebug;
    this.enableLog = enableLog;
    this.enableHookLayoutInflate = enableHookLayoutInflate;
    this.enableAutoBindActivity = enableAutoBindActivity;
    this.enableAutoBindFragment = enableAutoBindFragment;
  }

  @Override
  public final String toString() {
    return "SRouterConfig{" + "isDebug=" + isDebug + ", enableLog=" + enableLog + ", enableHookLayoutInflate=" + enableHookLayoutInflate
        + ", enableAutoBindActivity=" + enableAutoBindActivity + ", enableAutoBindFragment=" + enableAutoBindFragment + "}";
  }

  /**
   * Carries only default values; callers read its fields and pass them to the RouterConfig
   * constructor, as SRouter does.
   */
  public static final class Builder {

    boolean isDebug = false;
    boolean enableLog = false;
    boolean enableHookLayoutInflate = false;
    boolean enableAutoBindActivity = false;
    boolean enableAutoBindFragment = false;

  }

}
