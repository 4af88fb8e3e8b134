/*
 * Handles routing when the caller is not a FragmentActivity: SimpleRouter redirects the intent to
 * this activity, and onCreate reads the real target from the extras. It loads the @Interceptors of
 * the target activity class and starts runNextInterceptor, which shares the index counter with
 * onActivityResult. After the last interceptor, it points its own launch intent at the target and
 * starts it with request code 200. onActivityResult hands an OK result for 200 back to the caller,
 * finishes on any non-OK result, and advances the chain for other request codes.
 */
package sg.bigo.mobile.android.srouter.api.interceptor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;

/**
 * Processor activity that runs the {@link Interceptor}s declared on the target activity,
 * then starts the target activity and passes its result back.
 */
public class InterceptorProcessorActivity extends Activity {


    private static int MAX_INTERCEPTORS = 1000;

    private String targetPackage;
    private String targetActivity;
    private Interceptor.IntentProvider intentProvider;
    private Class<? extends Interceptor>[] interceptors;

    /**
     * Next interceptor position, read and advanced by runNextInterceptor across the separate
     * callbacks.
     */
    private int index =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetPackage = getIntent().getStringExtra(SimpleRouter.EXTRA_TARGET_PACKAGE);
        targetActivity= getIntent().getStringExtra(SimpleRouter.EXTRA_TARGET_ACTIVITY);
        intentProvider = new Interceptor.IntentProvider() {
            @Override
            public Intent getIntent() {
                return InterceptorProcessorActivity.this.getIntent();
            }
        };


        try {
            // The class name comes from the extras; if loading fails, interceptors stays null and
            // runNextInterceptor goes straight to the launch.
            Class clazz = Class.forName(targetActivity);
            Interceptors annotation =(Interceptors) clazz.getAnnotation(Interceptors.class);
            if(annotation !=null){
                interceptors = annotation.interceptors();
            }
            SimpleRouter.log("Activity interceptorList:" + Arrays.toString(interceptors)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        runNextInterceptor();

    }

    private void runNextInterceptor() {
        // With one interceptor, the first call instantiates it and a later call, made from
        // onActivityResult, starts the target.
        if(interceptors !=null && index < interceptors.length){
            Class interceptorClass = interceptors[index ++];
            try {
                Interceptor interceptor = (Interceptor) interceptorClass.newInstance();
                SimpleRouter.log("Activity Handle:"+interceptor);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                // A failed instantiation ends the processor, so the caller gets the Activity
                // default result.
                finish();
            } catch (InstantiationException e) {
                e.printStackTrace();
                finish();
                return;
            }
        }else{
            SimpleRouter.log("Activity finish");
            Intent targetIntent = getIntent();
            targetIntent.setClassName(targetPackage,targetActivity);
            // Request code 200 is the one onActivityResult treats as the target's own result
            // rather than an interceptor step.
            startActivityForResult(targetIntent,200);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SimpleRouter.log("Activity IM: requestCode="+requestCode+" resultCode:"+resultCode+" data:"+data);
        // A cancelled or failed step ends the whole route without trying the remaining
        // interceptors or the target.
        if(resultCode != RESULT_OK){
            finish();
            return;
        }
        if(requestCode == 200){
            // Passes the target's data through unchanged, so the original caller sees it as if the
            // target had answered directly.
            setResult(RESULT_OK,data);
            finish();
        }else{
            runNextInterceptor();
        }
    }



}
