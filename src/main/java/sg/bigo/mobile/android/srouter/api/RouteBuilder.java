/*
 * Collects extras into one Intent for a route path and launches the screen registered for that
 * path. The path is resolved only when a navigate method runs, through the SRouter singleton,
 * which checks module registries before its own. The Intent gets its target class at that point
 * and is handed to SimpleRouter. If the path resolves to no class, navigation does nothing and the
 * extras go unused.
 */
package sg.bigo.mobile.android.srouter.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

import sg.bigo.mobile.android.srouter.api.interceptor.SimpleRouter;

/**
 * 路由构建器
 */
public final class RouteBuilder {

  /**
   * Created once per builder; every with call and every navigate call change this same instance.
   */
  private Intent intent;
  private String path;

  /**
   * Package-private: instances come from SRouter.route.
   */
  RouteBuilder(String path) {
    this.intent = new Intent();
    this.path = path;
  }

  public final void navigate(Context context) {
    Class clazz = SRouter.Holder.getInstance().findClass(path);
    if (clazz != null) {
      intent.setClass(context, clazz);
      SimpleRouter.startActivity(context, intent, clazz);
    }
  }

  public final void navigate(Fragment fragment) {
    Class clazz = SRouter.Holder.getInstance().findClass(path);
    // Needs an attached fragment, because its context becomes the Intent's context. -1 is passed
    // as the request code.
    if (clazz != null && fragment != null && fragment.getContext() != null) {
      intent.setClass(fragment.getContext(), clazz);
      SimpleRouter.startFromFragment(fragment, intent, clazz, -1);
    }
  }

  public final void navigateForResult(Activity activity, int requestCode) {
    Class clazz = SRouter.Holder.getInstance().findClass(path);
    if (clazz != null) {
      intent.setClass(activity, clazz);
      SimpleRouter.startActivityForResult(activity, intent, clazz, requestCode);
    }
  }

  public final Intent getIntent() {
    return intent;
  }

  public final RouteBuilder withBoolean(String name, boolean value) {
    intent.putExtra(name, value);
    return this;
  }

  public final RouteBuilder withInt(String name, int value) {
    intent.putExtra(name, value);
    return this;
  }

  public final RouteBuilder withLong(String name, long value) {
    intent.putExtra(name, value);
    return this;
  }

  public final RouteBuilder withString(String name, String value) {
    intent.putExtra(name, value);
    return this;
  }

  public final RouteBuilder withParcelable(String name, Parcelable value) {
    intent.putExtra(name, value);
    return this;
  }

  public final RouteBuilder withSerializable(String name, Serializable value) {
    intent.putExtra(name, value);
    return this;
  }

}
