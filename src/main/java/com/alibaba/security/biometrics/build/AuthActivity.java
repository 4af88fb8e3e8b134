/*
 * Base activity for an authentication screen that reports its outcome to the processor that
 * launched it. onCreate reads the processor's broadcast action from the intent, takes the
 * AuthContext stored under this activity's runtime class name, and starts a private HandlerThread.
 * finishWithResult assembles a result bundle from FaceContext state and hands it to sendResponse,
 * which posts the broadcast onto that thread. onDestroy queues the thread's quit behind any sends
 * already posted.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.util.LogUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class AuthActivity extends Activity implements ResultListener2 {

    /**
     * Looked up lazily on the handler thread at the first send.
     */
    protected LocalBroadcaster broadcaster;

    /**
     * Bound to handlerThread's looper; response broadcasts and the final quit run on it in posting
     * order.
     */
    protected Handler handler;

    protected HandlerThread handlerThread;

    /**
     * Broadcast action received from the launching processor; stays null if the intent carried no
     * extras.
     */
    protected String processorName;

    /**
     * Null when no context was stored under this class name, in which case sendResponse does
     * nothing.
     */
    public AuthContext authContext;

    /**
     * Returns null instead of throwing when no context was handed over.
     */
    protected Bundle getAuthParams() {
        AppMethodBeat.i(1548);
        if (authContext == null) {
            AppMethodBeat.o(1548);
            return null;
        } else {
            Bundle bundle = authContext.getAuthParams();
            AppMethodBeat.o(1548);
            return bundle;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(1549);
        super.onCreate(savedInstanceState);

        // The default display's width and height are stored into the shared FaceContext through
        // setQualityScore and setResultCode.
        Display display = ((WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        // save display info
        FaceContext.getInstance().setQualityScore(display.getWidth());
        FaceContext.getInstance().setResultCode(display.getHeight());

        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        if (getIntent() != null && getIntent().getExtras() != null) {
            processorName = getIntent().getExtras().getString("K_PROCESSOR_NAME");
        }

        // get the auth context passed from the processor
        authContext = ActivityProcessor.removeAuthContext(this.getClass().getName());

        // use an isolated handler thread
        handlerThread = new HandlerThread("AuthActivity");
        // Started before getLooper is called, since getLooper returns null for a thread that is
        // not alive.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        AppMethodBeat.o(1549);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handlerThread != null && handler != null) {
            // Copied into a final local so the posted runnable can refer to it.
            final HandlerThread thread = handlerThread;
            // quit after any responses already posted have been sent
            handler.post(new Runnable() {
                @Override
                public void run() {
                    thread.quit();
                }
            });
        }
    }

    /**
     * Returns before the broadcast is made; the send happens later on the handler thread, and
     * nothing is posted if authContext is null.
     */
    public void sendResponse(final Bundle result) {
        AppMethodBeat.i(1550);
        if (authContext != null) {
            // send the result from the handler thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppMethodBeat.i(1543);
                    try {
                        // The action is processorName, matching the IntentFilter the launching
                        // processor registered.
                        Intent intent = new Intent(processorName);
                        if (result != null) {
                            intent.putExtra("K_CALLBACK_RESULTDATA", result);
                        }
                        if (broadcaster == null) {
                            broadcaster = LocalBroadcaster.getInstance(getApplicationContext());
                        }
                        // If the local broadcaster reports no delivery, the intent is sent as a
                        // global broadcast through the stored context instead.
                        if (!broadcaster.sendBroadcast(intent)) {
                            authContext.getContext().sendBroadcast(intent);
                        }
                    } catch (Throwable ex) {
                        // Failures on the handler thread are reported and logged, not rethrown.
                        CrashReporter.getInstance().reportException(ex);
                        LogUtil.e("sendResponse:" + ex.getMessage());
                    }
                    AppMethodBeat.o(1543);
                }
            });
        }

        AppMethodBeat.o(1550);
    }

    @Override
    public void finishWithResult(int reason) {
        // reason 0 means success and anything else is an error code: reason 0 yields
        // K_CALLBACK_TYPE 1, which the processor's receiver reports via onSuccess, while reason 5
        // yields type 2 with K_CALLBACK_ERRORCODE 5, reported via onError with 5.
        AppMethodBeat.i(1551);
        try {
            Bundle result = new Bundle();

            // merge result bundle from face context
            if (FaceContext.getInstance().getSharedBundle() != null) {
                result.putAll(FaceContext.getInstance().getSharedBundle());
            }
            if (reason == 0) {
                result.putInt("K_CALLBACK_TYPE", 1);

                Bundle bundle_analyse = new Bundle();
                bundle_analyse.putInt("succ", 1);
                bundle_analyse.putInt("reason", reason);// 错误码
                bundle_analyse.putInt("retry_tt", FaceContext.getInstance().getFaceCount());
                // Analytics event carrying the success flag, the reason and the face count as
                // retry total.
                CrashReporter.getInstance().reportEvent("10031", bundle_analyse);

            } else {
                result.putInt("K_CALLBACK_TYPE", 2);
                result.putInt("K_CALLBACK_ERRORCODE", reason);

                Bundle bundle_analyse = new Bundle();
                bundle_analyse.putInt("succ", 0);
                bundle_analyse.putInt("reason", reason);// 错误码
                bundle_analyse.putInt("retry_tt", FaceContext.getInstance().getFaceCount());
                CrashReporter.getInstance().reportEvent("10031", bundle_analyse);
            }

            // One end time is written to both the liveness and the action result so the two agree.
            long endTime = System.currentTimeMillis();
            if (FaceContext.getInstance().getLivenessResult() != null) {
                FaceContext.getInstance().getLivenessResult().setEt(endTime);
                FaceContext.getInstance().getLivenessResult().setR(reason);
                FaceContext.getInstance().getLivenessResult().setRt(FaceContext.getInstance().getFaceCount());
                if (FaceContext.getInstance().getActionResult() != null) {
                    FaceContext.getInstance().getActionResult().setEt(endTime);
                    FaceContext.getInstance().getActionResult().setR(reason);
                }
                // The liveness result object goes into the bundle as a Serializable after its
                // fields were updated above.
                result.putSerializable("K_RESULT_DATA", FaceContext.getInstance().getLivenessResult());
                result.putInt("K_RESULT_RETRYTIMES", FaceContext.getInstance().getFaceCount());
            } else {
                LogUtil.e("sendResponse FaceContext.i().getLivenessResult() is null");
            }

            // merge result bundle from face context
            if (FaceContext.getInstance().getSharedBundle() != null) {
                // Merged again last, so any shared-bundle key that was also set above, such as
                // K_CALLBACK_TYPE, ends up with the shared bundle's value.
                result.putAll(FaceContext.getInstance().getSharedBundle());
            }

            FaceContext.getInstance().getCounter().record(7);
            sendResponse(result);

        } catch (Throwable ex) {
            CrashReporter.getInstance().reportException(ex);
            LogUtil.e("sendResponse error" + ex.getMessage());
        } finally {
            // Finishes only on failure, including when building the result threw; on success the
            // activity stays open.
            if (reason != 0) {
                finish();
            }
        }
        AppMethodBeat.o(1551);
    }
}
