package sg.bigo.mobile.android.srouter.api;

import java.util.HashSet;

/**
 * 单例提供者工厂
 */
public interface InstanceFactory {

  /**
   * 获取生成的存活key列表
   *
   * @return key
   */
  HashSet<String> getNames();

  /**
   * 根据key获取service
   *
   * @return service
   */
  <E> E getInstance(String name);
}
