package sg.bigo.mobile.android.srouter.api;

/**
 * Supplies one registry. SRouter searches these registries before its own.
 */
public interface RegistryProvider {

  /**
   * 获取路由注册表
   *
   * @return 路由注册表
   */
  RouterRegistry getRegistry();

}
