/*
 * Public entry for starting an activity from a Context, an Activity or a Fragment while honouring
 * @Interceptors on a given source class. Each entry returns silently when the intent has no
 * component or no source class is given, and starts directly when the source declares no
 * interceptors. Otherwise it writes the target package and class into the extras. A
 * FragmentActivity host then runs an InterceptorChain in process. Any other host has the intent
 * redirected to InterceptorProcessorActivity, which reads those extras to reach the real target.
 */
package sg.bigo.mobile.android.srouter.api.interceptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public final class SimpleRouter {

    /**
     * Extra keys shared with InterceptorChain and InterceptorProcessorActivity; only
     * putTargetExtras writes them.
     */
    static String EXTRA_TARGET_PACKAGE = "interceptor_target_package";
    static String EXTRA_TARGET_ACTIVITY = "interceptor_target_activity";

    /**
     * log writes under the tag SimpleRouterI only while this flag is true.
     */
    private static boolean debugEnabled;

    static void log(String log) {
        if (debugEnabled) {
            Log.i("SimpleRouterI", log);
        }
    }

    /**
     * Passes -1 to the chain, which makes its final launch a plain startActivity with no result.
     */
    public static void startActivity(Context context, Intent intent, Class sourceClass) {
        if (intent == null || intent.getComponent() == null) {
            return;
        }

        if (sourceClass == null) {
            return;
        }
        Class<? extends Interceptor>[] interceptors = getInterceptors(sourceClass);
        if (interceptors == null || interceptors.length == 0) {
            context.startActivity(intent);
            return;
        }

        // Must run before redirectToProcessor, which overwrites the component and would otherwise
        // lose the real target.
        putTargetExtras(intent);
        if (!(context instanceof FragmentActivity)) {
            // The launch now goes to the processor activity, which reports the target's result
            // back through its own setResult.
            redirectToProcessor(intent);
            context.startActivity(intent);
            return;
        }
        new InterceptorChain(context, sourceClass, intent, -1).proceed();

    }

    public static void startActivityForResult(Activity activity, Intent intent, Class sourceClass, int requestCode) {
        if (intent == null || intent.getComponent() == null) {
            return;
        }
        if (sourceClass == null) {
            return;
        }
        Class<? extends Interceptor>[] interceptors = getInterceptors(sourceClass);
        if (interceptors == null || interceptors.length == 0) {
            activity.startActivityForResult(intent, requestCode);
            return;
        }

        putTargetExtras(intent);
        if (!(activity instanceof FragmentActivity)) {
            redirectToProcessor(intent);
            activity.startActivityForResult(intent,requestCode);
            return;
        }

        // The activity is passed as the context, so the chain's final cast to Activity holds.
        new InterceptorChain(activity, sourceClass, intent, requestCode).proceed();

    }


    /**
     * Results come back to the fragment on both paths, directly or through the processor activity.
     */
    public static void startFromFragment(Fragment fragment, Intent intent, Class sourceClass, int requestCode) {
        if (fragment == null || intent == null || intent.getComponent() == null) {
            return;
        }
        if (sourceClass == null) {
            return;
        }
        Class<? extends Interceptor>[] interceptors = getInterceptors(sourceClass);
        if (interceptors == null || interceptors.length == 0) {
            fragment.startActivityForResult(intent,requestCode);
            return;
        }

        putTargetExtras(intent);
        // A fragment without a context also takes the processor path, so the chain is never built
        // with a null context.
        if (fragment.getContext() == null || !(fragment.getContext() instanceof FragmentActivity)) {
            redirectToProcessor(intent);
            fragment.startActivityForResult(intent,requestCode);
            return;
        }

        new InterceptorChain(fragment, sourceClass, intent, requestCode).proceed();
    }

    private static void redirectToProcessor(Intent intent){
        // For a top-level class the canonical name equals the binary name that setClassName
        // expects.
        String processorClassName = InterceptorProcessorActivity.class.getCanonicalName();

        if(processorClassName!= null && intent.getComponent() !=null){
            // Keeps the target's package and swaps only the class, so the processor is looked up
            // in the target's package.
            intent.setClassName(intent.getComponent().getPackageName(), processorClassName);
            return;
        }
    }
    private static void putTargetExtras(Intent intent){
        if(intent.getComponent()==null)
            return;
        String targetPackageName = intent.getComponent().getPackageName();
        String targetActivityName = intent.getComponent().getClassName();

        intent.putExtra(EXTRA_TARGET_PACKAGE,targetPackageName);
        intent.putExtra(EXTRA_TARGET_ACTIVITY,targetActivityName);
    }

    /**
     * Returns null when there is no annotation or reading it throws; callers treat null and an
     * empty array the same way.
     */
    private static Class<? extends Interceptor>[] getInterceptors(Class sourceClass) {
        try {
            Interceptors annotation = (Interceptors) sourceClass.getAnnotation(Interceptors.class);
            if (annotation != null) {
                return annotation.interceptors();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
