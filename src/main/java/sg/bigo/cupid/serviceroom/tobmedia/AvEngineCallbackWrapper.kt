/*
 * Bridges the media engine's events to the room's services. The engine calls one listener, and
 * that listener hands each event to a new coroutine on appScope's Fast_UI dispatcher. The
 * services' own callbacks sit in the wrapper's shared list, which can gain or lose members while a
 * posted event is walking it.
 */
package sg.bigo.cupid.serviceroom.tobmedia

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.opensdk.api.IAVEngineCallback

/**
 * The media engine's one callback ([avEngineCallback]): each event is handed, on the main thread,
 * to the callbacks that the room's services registered.
 */
internal class AvEngineCallbackWrapper {
    /**
     * Copy-on-write: each forEach walks a snapshot, so a callback added or removed during a
     * delivery counts from the next event on, and no ConcurrentModificationException is thrown.
     */
    val callbacks = CopyOnWriteArrayList<IAVEngineCallback>()

    /**
     * Made once for each wrapper and holding that wrapper, so the listener always reaches this
     * wrapper's list.
     */
    val avEngineCallback: IAVEngineCallback = AvEngineCallbackWrapperInitListener(this)
}

/**
 * The callback given to the engine for a wrapper.
 */
internal class AvEngineCallbackWrapperInitListener(val wrapper: AvEngineCallbackWrapper) : IAVEngineCallback() {
    private fun onMain(event: () -> Unit) {
        // Returns to the engine's thread at once. The event runs later as its own coroutine, so
        // arguments such as the uids array are read only then.
        appScope.launch(AppDispatchers.Fast_UI) { event() }
    }

    override fun onError(errCode: Int) = onMain { OnErrorSuspendLambda(this, errCode).invokeSuspend() }

    override fun onSpeakerChange(uids: LongArray?) = onMain { OnSpeakerChangeSuspendLambda(this, uids).invokeSuspend() }

    override fun onFirstRemoteVideoFrame(uid: Long, width: Int, height: Int, elapsed: Int) =
        onMain { OnFirstRemoteVideoFrameSuspendLambda(this, uid, width, height, elapsed).invokeSuspend() }

    override fun onFirstRemoteAudioFrame(uid: Long, elapsed: Int) =
        onMain { OnFirstRemoteAudioFrameSuspendLambda(this, uid, elapsed).invokeSuspend() }

    override fun onMicrophoneEnabled(enabled: Boolean) = onMain { OnMicrophoneEnabledSuspendLambda(this, enabled).invokeSuspend() }

    override fun onRequestToken() = onMain { OnRequestTokenSuspendLambda(this).invokeSuspend() }

    override fun onKicked(reason: Int) = onMain { OnKickedSuspendLambda(this, reason).invokeSuspend() }

    /**
     * Goes straight to each registered callback, in the order they were added.
     */
    override fun onConnectionStateChanged(state: Int, reason: Int) =
        onMain { wrapper.callbacks.forEach { it.onConnectionStateChanged(state, reason) } }
}
