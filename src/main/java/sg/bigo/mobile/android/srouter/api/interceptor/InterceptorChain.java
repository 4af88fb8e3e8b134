/*
 * Runs the interceptors declared by @Interceptors on a source class inside the caller's own
 * FragmentActivity, then starts the real target activity. The constructors take the routed intent,
 * the target package and class that SimpleRouter.putTargetExtras wrote into its extras, the
 * request code, and the starting context or fragment. Each proceed call reads and advances the
 * shared index, instantiating one interceptor class. Once the list is used up, it points the
 * intent at the target and launches it as a plain start, a fragment result start or an activity
 * result start.
 */
package sg.bigo.mobile.android.srouter.api.interceptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Arrays;

final class InterceptorChain {
    /**
     * Position of the next interceptor class that proceed will take, which is also how many have
     * been consumed so far.
     */
    private int index = 0;

    private String targetPackage;
    private String targetActivity;
    private int requestCode;
    /**
     * Stays null when the source class has no annotation or reading it fails, and proceed then
     * goes straight to the launch branch.
     */
    private Class<? extends Interceptor>[] interceptors;

    private Context context;
    private FragmentManager fragmentManager;
    private Fragment fragment;

    private Interceptor.IntentProvider intentProvider;


    /**
     * Delegates to the context constructor, then keeps the fragment so the final launch returns
     * its result to that fragment, and swaps in the child fragment manager.
     */
    InterceptorChain(Fragment fragment, Class sourceClazz, Intent intent, int requestCode) {
        this(fragment.getContext(), sourceClazz, intent, requestCode);
        this.fragment = fragment;
        this.fragmentManager = fragment.getChildFragmentManager();

    }

    InterceptorChain(Context context, Class sourceClazz, Intent intent, int requestCode) {
        // These extras are absent unless putTargetExtras ran on this intent before the chain was
        // built.
        targetPackage = intent.getStringExtra(SimpleRouter.EXTRA_TARGET_PACKAGE);
        targetActivity = intent.getStringExtra(SimpleRouter.EXTRA_TARGET_ACTIVITY);


        this.context = context;
        this.requestCode = requestCode;

        // For any other kind of context, fragmentManager stays null unless the fragment
        // constructor sets it.
        if (context instanceof FragmentActivity) {
            this.fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }

        // Interceptors read the same intent object that is launched at the end, so any change they
        // make to it carries into the launch.
        intentProvider = new Interceptor.IntentProvider() {
            @Override
            public Intent getIntent() {
                return intent;
            }

        };
        try {
            // getAnnotation can see this annotation at run time because Interceptors has RUNTIME
            // retention; an exception is printed and leaves interceptors null.
            Interceptors annotation = (Interceptors) sourceClazz.getAnnotation(Interceptors.class);
            if (annotation != null) {
                this.interceptors = annotation.interceptors();
            }
            SimpleRouter.log("interceptorList:" + Arrays.toString(this.interceptors)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void proceed(){
        // With two interceptors, the first two calls instantiate entries 0 and 1, and the third
        // call reaches the launch branch.
        if(interceptors !=null && index < interceptors.length){
            Class interceptorClass = interceptors[index ++];
            try {
                Interceptor interceptor = (Interceptor) interceptorClass.newInstance();
                SimpleRouter.log("Handle:"+interceptor);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
                return;
            }
        }else{
            // finish
            SimpleRouter.log("finish");
            Intent intent = intentProvider.getIntent();
            intent.setClassName(targetPackage,targetActivity);
            // -1 means no result is requested
            if(requestCode == -1){
                context.startActivity(intent);
                return;
            }
            // Only the fragment constructor sets fragment; otherwise the context is cast to
            // Activity, which holds for the chains SimpleRouter creates with a request code.
            if(fragment != null){
                fragment.startActivityForResult(intent,requestCode);
                return;
            }
            ((Activity)context).startActivityForResult(intent,requestCode);
        }

    }

}
