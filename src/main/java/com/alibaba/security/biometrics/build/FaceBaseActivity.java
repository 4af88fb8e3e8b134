/*
 * Base activity for the face flow. On creation it runs the parent setup and then builds faceParams
 * from getAuthParams() through parseParams. Any throwable there is reported, logged and handed to
 * finishWithResult(200). Resume, pause and destroy are forwarded to an optional LifecycleCallback.
 */
package com.alibaba.security.biometrics.build;

import android.os.Bundle;
import android.view.Menu;

import com.alibaba.security.biometrics.auth.params.FaceParamsHelper;
import com.alibaba.security.biometrics.util.LogUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 人脸基础组件
 *
 **/

public class FaceBaseActivity extends AuthActivity {
    public FaceParamsHelper faceParams;
    private int status;

    public FaceParamsHelper getFaceParams() {
        return faceParams;
    }

    public int getStatus() {
        return status;
    }

    private LifecycleCallback lifecycleCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(1752);
        // A failure in either the parent setup or parameter parsing goes to the catch below and
        // stops creation with result 200.
        try {
            super.onCreate(savedInstanceState);
            parseParams();
        } catch (Throwable t) {
            CrashReporter.getInstance().reportException(t);
            LogUtil.e("FaceBaseActivity.onCreate:" + t.getMessage());
            finishWithResult(200);
            // The trace exit call must come before this early return so that the i/o pair for this
            // method stays matched.
            AppMethodBeat.o(1752);
            return;
        }
        AppMethodBeat.o(1752);
    }

    protected void parseParams() {
        AppMethodBeat.i(1753);
        faceParams = FaceParamsHelper.explain(getAuthParams());
        AppMethodBeat.o(1753);
    }

    @Override
    public void onResume() {
        AppMethodBeat.i(1754);
        super.onResume();
        // The callback hears of resume after the parent has resumed, while pause and destroy below
        // notify it before the parent call.
        if (lifecycleCallback != null) {
            lifecycleCallback.onActivityResume();
        }
        AppMethodBeat.o(1754);
    }

    @Override
    public void onPause() {
        AppMethodBeat.i(1755);
        if (lifecycleCallback != null) {
            lifecycleCallback.onActivityPause();
        }
        super.onPause();
        AppMethodBeat.o(1755);
    }

    @Override
    public void onDestroy() {
        AppMethodBeat.i(1756);
        if (lifecycleCallback != null) {
            lifecycleCallback.onActivityDestroy();
        }
        super.onDestroy();
        AppMethodBeat.o(1756);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any menu items.
        return true;
    }

    public interface LifecycleCallback {
        void onActivityResume();

        void onActivityPause();

        void onActivityDestroy();
    }

}
