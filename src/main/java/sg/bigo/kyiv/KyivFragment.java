/*
 * Flutterboost fragment whose container URL and params are plain fields filled by newInstance, not
 * read from arguments. Closing the container also finishes the host activity. Resume and pause
 * keep KyivManager.currentActivity pointing at the host activity while it is live.
 */
package sg.bigo.kyiv;

import android.os.Bundle;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Map;

public final class KyivFragment extends com.idlefish.flutterboost.containers.FlutterFragment {
    public String libraryUri;
    public Map params;

    @Override
    public final void setArguments(Bundle bundle) {
        AppMethodBeat.i(36400);
        super.setArguments(bundle);
        AppMethodBeat.o(36400);
    }

    @Override
    public final String getContainerUrl() {
        return libraryUri;
    }

    @Override
    public final Map getContainerUrlParams() {
        return params;
    }

    /**
     * KFLBAppCompatActivity calls this with the Intent's URL extra and a map of all its extras.
     */
    public static KyivFragment newInstance(String libraryUri, Map params) {
        AppMethodBeat.i(36401);
        KyivFragment fragment = new KyivFragment();
        fragment.libraryUri = libraryUri;
        fragment.params = params;
        AppMethodBeat.o(36401);
        return fragment;
    }

    @Override
    public final void finishContainer(Map<String, Object> result) {
        AppMethodBeat.i(36402);
        super.finishContainer(result);
        // getActivity is null once the fragment is detached, and in that case the finish is
        // skipped.
        if (getActivity() != null) {
            getActivity().finish();
        }
        AppMethodBeat.o(36402);
    }

    @Override
    public final void onResume() {
        AppMethodBeat.i(36403);
        super.onResume();
        KyivManager.currentActivity = getActivity();
        AppMethodBeat.o(36403);
    }

    @Override
    public final void onPause() {
        AppMethodBeat.i(36404);
        super.onPause();
        if (getActivity() != null) {
            clearCurrent(getActivity().isFinishing());
        }
        AppMethodBeat.o(36404);
    }

    @Override
    public final void onDestroy() {
        AppMethodBeat.i(36405);
        super.onDestroy();
        clearCurrent(true);
        AppMethodBeat.o(36405);
    }

    /**
     * Compares against getActivity, so the shared pointer is cleared only while it still holds
     * this fragment's host.
     */
    private void clearCurrent(boolean finish) {
        AppMethodBeat.i(36406);
        if (finish && KyivManager.currentActivity == getActivity()) {
            KyivManager.currentActivity = null;
        }
        AppMethodBeat.o(36406);
    }
}
