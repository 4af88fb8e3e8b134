/*
 * Stores one module's routes, service factories and view factories, and answers SRouter's lookups
 * against them. Route keys are lowercased on insert, and SRouter lowercases every path and name
 * before asking, so route matching ignores case. Factory names match only if a factory's own name
 * set holds lowercase keys. Factories are searched in the order they were added.
 */
package sg.bigo.mobile.android.srouter.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class RouterRegistry {

  private Map<String, Class> routerMap;
  private List<InstanceFactory> instanceFactories;
  private List<ViewFactory<View>> viewFactories;

  public RouterRegistry() {
    this.routerMap = new HashMap<>();
    this.instanceFactories = new ArrayList<>();
    this.viewFactories = new ArrayList<>();
  }

  public final void addInstanceFactory(InstanceFactory factory) {
    instanceFactories.add(factory);
  }

  public final void addViewFactory(ViewFactory<View> factory) {
    viewFactories.add(factory);
  }

  /**
   * A null path is ignored, and adding an existing path again replaces its class. For example,
   * adding "/Home" stores the key "/home".
   */
  public final void addRoute(String path, Class cls) {
    if (path != null) {
      routerMap.put(path.toLowerCase(), cls);
    }
  }

  /**
   * Does not lowercase the path; callers pass it already lowercased.
   */
  final Class findRoute(String path) {
    return routerMap.get(path);
  }

  final <T> T findInstance(String name) {
    if (instanceFactories == null) return null;
    for (InstanceFactory instanceFactory : instanceFactories) {
      HashSet<String> names = instanceFactory.getNames();
      // The first factory whose names contain the key wins; if that factory returns null, later
      // factories are not tried.
      if (names.contains(name)) {
        T instance = instanceFactory.getInstance(name);
        return instance;
      }
    }
    return null;
  }

  final View createView(String name, Context context, AttributeSet attrs) {
    if (viewFactories == null) return null;
    for (ViewFactory<View> viewFactory : viewFactories) {
      HashSet<String> names = viewFactory.getNames();
      if (names.contains(name)) {
        View view = viewFactory.createView(name, context, attrs);
        return view;
      }
    }
    return null;
  }

  @Override
  public final String toString() {
    StringBuilder instanceListSB = new StringBuilder();
    if (instanceFactories != null)
      for (InstanceFactory instanceFactory : instanceFactories) {
        instanceListSB.append(instanceFactory.getNames()).append(" ");
      }

    StringBuilder viewListSB = new StringBuilder();
    if (viewFactories != null)
      for (ViewFactory<View> viewFactory : viewFactories) {
        viewListSB.append(viewFactory.getNames()).append(" ");
      }
    return "SRouterInfo:\n" + "routerMap=" + routerMap + "\n" + "instanceFactoryList=" + instanceListSB + "\n" + "viewFactoryList=" + viewListSB;
  }

}
