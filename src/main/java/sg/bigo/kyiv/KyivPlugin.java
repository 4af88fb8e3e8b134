package sg.bigo.kyiv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sg.bigo.kyiv.bridge.LocaleJsonCache;
import sg.bigo.kyiv.bridge.RouteRegistry;
import sg.bigo.kyiv.bridge.UserDefaultsChannel;
import sg.bigo.twins.TwinsDialog;
import sg.bigo.twins.TwinsFragment;

public final class KyivPlugin implements EventChannel.StreamHandler, MethodChannel.MethodCallHandler {

    /**
     * Keeps the registrar's activity, which may stay null, and registers listeners for activity
     * results and permission results.
     */
    private KyivPlugin(PluginRegistry.Registrar registrar) {
        if (registrar.activity() != null) {
            this.activity = registrar.activity();
        }

        registrar.addActivityResultListener(new PluginRegistry.ActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
                RouteRegistry routeRegistry = RouteRegistry.instance;
                MethodChannel.Result result = routeRegistry.pendingResults.get(Integer.valueOf(requestCode));
                if (result != null) {
                    result.success(intent != null ? intent.getSerializableExtra("data") : null);
                    routeRegistry.pendingResults.remove(Integer.valueOf(requestCode));
                }
                // Returning false leaves the result visible to other listeners.
                return false;
            }
        });

        registrar.addRequestPermissionsResultListener(new PluginRegistry.RequestPermissionsResultListener() {
            @Override
            public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                return false;
            }
        });

    }

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final KyivPlugin self = new KyivPlugin(registrar);

        MethodChannel methodChannel = new MethodChannel(registrar.messenger(), "kyiv");
        methodChannel.setMethodCallHandler(self);
        // Each registration replaces the static channel; KyivManager.onFlutterRunApp sends queued
        // calls through the latest one.
        KyivPlugin.methodChannel = methodChannel;

        final EventChannel eventChannel = new EventChannel(registrar.messenger(), "kyiv/eventChannel");
        eventChannel.setStreamHandler(self);

    }

    public static MethodChannel methodChannel;

    Activity activity;
    EventChannel.EventSink eventSink;

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
        // Adding to the hub lets dispatchEvent reach this plugin; onCancel only clears the sink,
        // so the plugin stays listed.
        BroadcastHub.instance.plugins.add(this);
    }

    @Override
    public void onCancel(Object o) {
        this.eventSink = null;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Every branch replies through this wrapper, so only the first reply reaches Dart.
        final ReplyOnceResult replyOnceResult = new ReplyOnceResult(result);
        if (methodCall.method.equals("finishApplication")) {
            // Any failure while hiding the keyboard, including a null activity, is printed and
            // ignored so the page still closes.
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An attached dialog is dismissed instead of finishing the activity.
            if (KyivManager.dialog != null && KyivManager.dialog.getParent() != null) {
				KyivManager.dialog.dismissCurrent();
				KyivManager.dialog = null;
            } else if (activity != null) {
                activity.finish();
            }
            replyOnceResult.success(null);
        } else if (methodCall.method.equals("handleBroadcast")) {
            BroadcastHub broadcastHub = BroadcastHub.instance;
            // Arguments that are not a map or lack a uri are ignored and still answered with null.
            if (methodCall.arguments != null && Map.class.isAssignableFrom(methodCall.arguments.getClass())) {
                if (((Map)methodCall.arguments).get("uri") != null) {
                    String uri = (String)((Map)methodCall.arguments).get("uri");
                    Object data = ((Map)methodCall.arguments).get("data");

                    // Native listeners with an equal uri run synchronously in registration order
                    // before the event goes to the Dart sinks.
                    for (int i = 0; i < broadcastHub.listeners.size(); i++) {
                        if (broadcastHub.listeners.get(i).uri.equals(uri)) {
                            broadcastHub.listeners.get(i).callback.onValue(data);
                        }
                    }
                    broadcastHub.dispatchEvent(uri, data);
                }
            }
            replyOnceResult.success(null);
        } else if (methodCall.method.equals("canDebug")) {
            replyOnceResult.success(DebugSwitch.isDebugEnabled());
        } else if (methodCall.method.equals("canHandleException")) {
            replyOnceResult.success(KyivManager.exceptionHandler != null);
        } else if (methodCall.method.equals("handleException")
                && methodCall.arguments != null && String.class.isAssignableFrom(methodCall.arguments.getClass())) {
            // This branch is reached only with a String argument; handleException with any other
            // argument falls through to the prefix routing below.
            if (KyivManager.exceptionHandler != null) {
                ExceptionHandler ex = KyivManager.exceptionHandler;
                ex.handleException((String) methodCall.arguments);
            }
            replyOnceResult.success(null);
        } else if (methodCall.method.equals("getDefaultLocale")) {
            replyOnceResult.success(KyivManager.defaultLocale);
        } else if (methodCall.method.equals("hideBottomBar")) {
            replyOnceResult.success(null);
        } else if (methodCall.method.equals("debugInfo")) {
            if (KyivManager.debugBridge != null) {
                methodCall.argument("libraryUri");
                methodCall.argument("identify");
                String debugInfo = KyivManager.debugBridge.getDebugInfo();
                replyOnceResult.success(debugInfo);
            } else {
                replyOnceResult.success(null);
            }
        } else if (methodCall.method.equals("isFlutterBoost")) {
            replyOnceResult.success(KyivManager.flutterBoost);
        } else if (methodCall.method.equals("setCanPop")) {
            replyOnceResult.success(null);
        } else {

            // routers
            if (methodCall.method.startsWith("userDefaults://")) {
                UserDefaultsChannel userDefaultsChannel = UserDefaultsChannel.instance;
                UserDefaultsChannel.handleMethodCall(methodCall, replyOnceResult);
				return;
            } else if (methodCall.method.startsWith("nativeLocalization://")) {
                LocaleJsonCache localeJsonCache = LocaleJsonCache.instance;
				// Replies with null when the app context is not yet set.
				if (KyivManager.appContext == null) {
					replyOnceResult.success(null);
					return;
				}
				if (methodCall.method.equals("nativeLocalization://load")
						&& methodCall.arguments != null
						&& List.class.isAssignableFrom(methodCall.arguments.getClass())) {
					List<Object> list = new ArrayList<>();
					List<String> names = (List<String>) methodCall.arguments;
					for (int i = 0; i < names.size(); i++) {
						try {
							String name = names.get(i);
							String className;
							// A qualified name such as "com.example.R$string.title" yields the
							// class com.example.R$string and the field title; a bare name is
							// looked up in the app package's R$string.
							if (name.contains(".R$string.")) {
								className = name.split("\\.R\\$string.")[0] + ".R$string";
								name = name.split("\\.R\\$string.")[1];
							} else {
								className = KyivManager.appContext.getPackageName() + ".R$string";
							}
							Class clazz = Class.forName(className);
							// Reading the static int field gives the resource id. Any failure adds
							// null, which keeps the reply aligned index by index with the
							// requested names.
							int id = clazz.getField(name).getInt(null);
							list.add(KyivManager.appContext.getResources().getString(id));
						} catch (Exception e) {
							list.add(null);
						}
					}
					replyOnceResult.success(list);
				} else if (methodCall.method.equals("nativeLocalization://preloadFlutterJson")) {
					// With arguments, a HashMap holding language and country switches the cached
					// locale.
					if (methodCall.arguments != null) {
						HashMap map = (HashMap) methodCall.arguments;
						String lanCode = (String) map.get("language");
						String countryCode = (String) map.get("country");
						localeJsonCache.updateLocale(lanCode, countryCode);
					} else {
						// Without arguments the cache is filled only when it is empty: en-US is
						// loaded, and the default locale is added when its language is not
						// English.
						if (localeJsonCache.cache.isEmpty()) {
                            Log.i("flutterLocalizations", "startPreload" + localeJsonCache.cache.keySet().toString());
                            localeJsonCache.rootDir = null;
                            String language = Locale.getDefault().getLanguage();
                            String country = Locale.getDefault().getCountry();
							localeJsonCache.cache.clear();
							localeJsonCache.cache.put("en-US", localeJsonCache.loadJson("assets/jsons/en-US.json"));
							if (!language.equals("en")) {
								localeJsonCache.updateLocale(language, country);
							}
                            Log.i("flutterLocalizations", "endPreload" + localeJsonCache.cache.keySet().toString());
                        }
					}
					replyOnceResult.success(localeJsonCache.cache);
                    Log.i("flutterLocalizations", "flutter get"+ localeJsonCache.cache.keySet().toString());
                    // The cache is cleared after replying, so the next call without arguments
                    // loads it again.
                    localeJsonCache.cache.clear();
				} else {
					replyOnceResult.notImplemented();
				}
            } else if (methodCall.method.startsWith("router://")) {
                
                RouteRegistry routeRegistry = RouteRegistry.instance;
                final Activity activity = this.activity;

                if (methodCall.method.equals("router://push")) {
                    // Errors use code -3 for no activity, -1 for a missing uri or context and -2
                    // for an unknown fragment. An unknown route, or a route that builds no intent,
                    // is answered with null.
                    if (activity == null) {
						replyOnceResult.error("-3", "Missing active activity.", null);
						return;
					}
					String uri = methodCall.argument("uri");
					Map arguments = methodCall.argument("params");
					String identifier = methodCall.argument("context");
					if (uri == null || identifier == null) {
						replyOnceResult.error("-1", "Missing uri, context", null);
						return;
					}
					TwinsFragment fragment = TwinsFragment.findById(identifier);
					if (fragment == null) {
						replyOnceResult.error("-2", "Fragment not found.", null);
						return;
					}
					RouteRegistry.Route route = routeRegistry.findRoute(uri);
					if (route == null) {
						replyOnceResult.success(null);
						return;
					}
					Intent intent = route.buildIntent(activity, arguments);
					if (intent == null) {
						replyOnceResult.success(null);
						return;
					}
					int requestCode = intent.hashCode() & 0xffff;
					intent.putExtra("$hashCode", requestCode);
					activity.startActivityForResult(intent, requestCode);
					replyOnceResult.success(requestCode);
				} else if (methodCall.method.equals("router://await") && methodCall.arguments instanceof Number) {
					Number number = (Number) methodCall.arguments;
					// No reply is sent now; the activity result listener answers the stored reply
					// later.
					routeRegistry.pendingResults.put(number, replyOnceResult);
				} else if (methodCall.method.equals("router://pop") && methodCall.arguments instanceof Integer) {
					int hashCode = (Integer) methodCall.arguments;
					// Only the activity whose $hashCode extra equals the argument is finished; an
					// intent without the extra reads as 0.
					if (activity != null && activity.getIntent() != null && Integer.valueOf(activity.getIntent().getIntExtra("$hashCode", 0)).intValue() == hashCode) {
						activity.finish();
					}
					replyOnceResult.success(null);
				} else {
					replyOnceResult.notImplemented();
				}
			} else if (methodCall.method.equals("kyiv://didRunFlutterApp")) {
				// Replays the calls queued in KyivManager now that Dart reports its app is
				// running.
				KyivManager.onFlutterRunApp();
				replyOnceResult.success(null);
				
			} else if (KyivManager.methodHandler != null) {
				// Unmatched methods go to the host's handler, which receives the reply-once
				// wrapper.
				KyivManager.methodHandler.onMethodCall(methodCall, replyOnceResult);
            } else {
                replyOnceResult.notImplemented();
            }

        }
    }

    

    /**
     * Forwards only the first reply to the wrapped result.
     */
    final static class ReplyOnceResult implements MethodChannel.Result {

        private MethodChannel.Result delegate;
        /**
         * Set only when a reply is forwarded; with a null delegate every reply is dropped and this
         * stays false.
         */
        private boolean replied = false;

        ReplyOnceResult(MethodChannel.Result result) {
            this.delegate = result;
        }

        @Override
        public void success(Object o) {
            if (replied) {
                return;
            }

            if (delegate == null) {
				return;
			}

			replied = true;
			delegate.success(o);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (replied) {
                return;
            }
			if (delegate == null) {
				return;
			} else {
				replied = true;
				delegate.error(errorCode, errorMessage, errorDetails);
			}
        }

        @Override
        public void notImplemented() {
            if (replied) {
                return;
            }
			if (delegate == null) {
				return;
			} else {
				replied = true;
				delegate.notImplemented();
			}
        }
    }

}
