package sg.bigo.mobile.android.srouter.api;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashSet;

/**
 * View提供者工厂
 */
public interface ViewFactory<E> {

  /**
   * 获取生成的存活key列表
   *
   * @return key
   */
  HashSet<String> getNames();

  /**
   * 创建view
   *
   * @param name    name
   * @param context context
   * @param attrs   attrs
   * @return View
   */
  E createView(String name, Context context, AttributeSet attrs);

}
