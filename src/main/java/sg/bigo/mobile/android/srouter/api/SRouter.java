/*
 * Resolves route paths to classes, names to service instances, and names to views. Each lookup
 * walks thirteen module registries by position, then falls back to the router's own registry, so a
 * module entry overrides one registered here under the same lowercased key. Module registries are
 * loaded lazily by reflection on first use and kept in a SparseArray keyed by position. A module
 * that cannot be loaded is stored as null and skipped. The single instance is created when Holder
 * is loaded.
 */
package sg.bigo.mobile.android.srouter.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.View;

/**
 * 路由实现
 */
public final class SRouter {

  private final boolean enabled;
  private RouterRegistry registry;
  /**
   * Maps positions 0 to 12 to the module registry loaded for each, or null.
   */
  private final SparseArray<RegistryProvider> providers;
  private final LruCache<String, Object> viewCache;
  RouterConfig config;

  private SRouter() {
    enabled = true;
    registry = new RouterRegistry();
    providers = new SparseArray<>();
    viewCache = new LruCache<>(66);
    // The Builder's start-up defaults leave all five switches false.
    RouterConfig.Builder builder = new RouterConfig.Builder();
    config = new RouterConfig(builder.isDebug, builder.enableLog, builder.enableHookLayoutInflate,
        builder.enableAutoBindActivity, builder.enableAutoBindFragment);
  }

  public static SRouter getInstance() {
    return Holder.getInstance();
  }

  public RouteBuilder route(String path) {
    return new RouteBuilder(path);
  }

  /**
   * 根据路径返回Class
   *
   * @param path path
   * @return class
   */
  public final Class findClass(String path) {
    // A path such as "/Chat" is lowercased to "/chat" and looked up in each module from position
    // 0. Only if none has it is this router's own registry checked.
    Class cls = findClassInProviders(path);
    if (cls == null) {
      cls = findClassInRegistry(path);
    }
    return cls;
  }

  /**
   * 根据名称返回对象
   *
   * @param name name
   * @return 对象
   */
  public final <T> T findService(String name) {
    T instance = null;
    if (!TextUtils.isEmpty(name)) {
      int count = getProviderCount();
      for (int i = 0; i < count; i++) {
        RegistryProvider provider = getProvider(i);
        if (provider != null) {
          // Stops at the first module that returns a non-null instance. An empty or null name
          // skips both searches and yields null.
          instance = provider.getRegistry().findInstance(name.toLowerCase());
          if (instance != null) break;
        }
      }
    }
    if (instance == null) {
      instance = TextUtils.isEmpty(name) ? null : registry.findInstance(name.toLowerCase());
    }
    return instance;
  }

  /**
   * 根据名称创建View
   *
   * @param name    name
   * @param context context
   * @param attrs   attrs
   * @return view
   */
  public final View createView(String name, Context context, AttributeSet attrs) {
    // Same order as findClass: modules first, then the own registry. An empty name gives null.
    View view = createViewInProviders(name, context, attrs);
    if (view == null) {
      view = createViewInRegistry(name, context, attrs);
    }
    return view;
  }

  private RegistryProvider getCachedProvider(int position) {
    // The lookup loops ask for positions from 0 upward and createProvider stores each one, so the
    // array size is the count of positions already tried.
    if (position < providers.size()) {
      return providers.get(position);
    }
    return null;
  }

  private Class findClassInProviders(String path) {
    if (TextUtils.isEmpty(path)) {
      return null;
    }
    int count = getProviderCount();
    for (int i = 0; i < count; i++) {
      RegistryProvider provider = getProvider(i);
      if (provider != null) {
        Class classes = provider.getRegistry().findRoute(path.toLowerCase());
        if (classes != null) {
          return classes;
        }
      }
    }
    return null;
  }

  private View createViewInProviders(String name, Context context, AttributeSet attrs) {
    if (TextUtils.isEmpty(name)) {
      return null;
    }
    int count = getProviderCount();
    for (int i = 0; i < count; i++) {
      RegistryProvider provider = getProvider(i);
      if (provider != null) {
        View view = provider.getRegistry().createView(name.toLowerCase(), context, attrs);
        if (view != null) {
          return view;
        }
      }
    }
    return null;
  }

  private Class findClassInRegistry(String path) {
    if (TextUtils.isEmpty(path)) {
      return null;
    }
    return registry.findRoute(path.toLowerCase());
  }

  private View createViewInRegistry(String name, Context context, AttributeSet attrs) {
    if (TextUtils.isEmpty(name)) {
      return null;
    }
    View view = registry.createView(name.toLowerCase(), context, attrs);
    return view;
  }

  private RegistryProvider getProvider(int position) {
    RegistryProvider provider = getCachedProvider(position);
    if (provider == null) {
      provider = createProvider(position);
    }
    return provider;
  }

  /**
   * Positions 0 to 12 each name one module registry class; any other position stores and returns
   * null. A load failure also stores null for that position.
   */
  private RegistryProvider createProvider(int position) {
    try {
      RegistryProvider provider = null;
      if (position == 0) {
        provider = newRouter("VideoRouter");
      } else if (position == 1) {
        provider = newRouter("MainPageRouter");
      } else if (position == 2) {
        provider = newRouter("ContactInfoRouter");
      } else if (position == 3) {
        provider = newRouter("LoginRouter");
      } else if (position == 4) {
        provider = newRouter("FeatureBRouter");
      } else if (position == 5) {
        provider = newRouter("ImRouter");
      } else if (position == 6) {
        provider = newRouter("WebRouter");
      } else if (position == 7) {
        provider = newRouter("SettingRouter");
      } else if (position == 8) {
        provider = newRouter("ChargeRouter");
      } else if (position == 9) {
        provider = newRouter("AccountRouter");
      } else if (position == 10) {
        provider = newRouter("CupidRoomRouter");
      } else if (position == 11) {
        provider = newRouter("DebugRouter");
      } else if (position == 12) {
        provider = newRouter("SearchRouter");
      }
      providers.put(position, provider);
      return provider;
    } catch (NoClassDefFoundError e) {
      providers.put(position, null);
      return null;
    }
  }

  /**
   * The registries are found by name: a registry whose screens are not yet in the build is not in
   * it either, and its position is skipped like a registry that cannot be loaded.
   */
  private static RegistryProvider newRouter(String name) {
    try {
      return (RegistryProvider) Class.forName("sg.bigo.mobile.android.srouter." + name)
          .getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      // Rethrown as an Error so the single catch in createProvider covers a missing class, a
      // missing constructor and a failed constructor call.
      throw new NoClassDefFoundError(name);
    }
  }

  private int getProviderCount() {
    // enabled is final and set true in the constructor, so this returns 13, one for each position
    // in createProvider.
    if (enabled == true) {
      return 13;
    } else if (enabled == false) {
      return 0;
    }
    return 0;
  }

  public final static class Holder {

    /**
     * Built eagerly the first time Holder is used, for example by getInstance or by RouteBuilder.
     */
    private static SRouter instance = new SRouter();

    public static SRouter getInstance() {
      return instance;
    }

  }

}
