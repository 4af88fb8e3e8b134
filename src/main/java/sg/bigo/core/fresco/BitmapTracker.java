/*
 * Ties image URIs to the lifecycle owner that showed them, and evicts them from Fresco's memory
 * cache when that owner is destroyed. track adds a URI to a per-owner set, and the first URI for
 * an owner also attaches the single shared observer. On ON_DESTROY, that observer evicts every URI
 * in the set, detaches itself and drops the owner's entry.
 */
package sg.bigo.core.fresco;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;
import java.util.Set;

import sg.bigo.common.AppContext;
import sg.bigo.common.ThreadUtils2;

/**
 * Evicts tracked image URIs from Fresco's memory cache when their lifecycle owner is destroyed.
 */
public final class BitmapTracker {

    /**
     * One entry per owner being observed; the entry is removed on destroy so that destroyed owners
     * are not kept alive by this map.
     */
    private static final androidx.collection.ArrayMap<LifecycleOwner, HashSet<Uri>> trackedUris;

    /** Owner classes that are never tracked. */
    private static final Set<Class<? extends LifecycleOwner>> ignoredClasses;

    private static final LifecycleObserver destroyObserver;

    static {
        AppMethodBeat.i(9089);
        trackedUris = new androidx.collection.ArrayMap<>();
        ignoredClasses = new HashSet<>();
        destroyObserver = new GenericLifecycleObserver() {
            @Override
            public final void onStateChanged(final LifecycleOwner owner, final Lifecycle.Event event) {
                AppMethodBeat.i(9087);
                if (event == Lifecycle.Event.ON_DESTROY) {
                    for (final Uri uri : trackedUris.get(owner)) {
                        Fresco.getImagePipeline().evictFromMemoryCache(uri);
                        if (AppContext.isStrictMode()) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("Remove##owner:").append(owner.toString());
                            sb.append(",uri:").append(uri.toString());
                        }
                    }
                    owner.getLifecycle().removeObserver(this);
                    trackedUris.remove(owner);
                }
                AppMethodBeat.o(9087);
            }
        };
        AppMethodBeat.o(9089);
    }

    public static void track(Context context, final Uri uri) {
        AppMethodBeat.i(9088);
        // Contexts that are not lifecycle owners, null included, are skipped, since nothing would
        // signal their end.
        if (!(context instanceof LifecycleOwner)) {
            AppMethodBeat.o(9088);
            return;
        }
        // ignoredClasses is checked against the exact runtime class, so subclasses of an ignored
        // class are still tracked.
        LifecycleOwner owner = (LifecycleOwner) context;
        //noinspection ConstantConditions
        if (owner == null || uri == null || ignoredClasses.contains(owner.getClass())) {
            AppMethodBeat.o(9088);
            return;
        }
        // An owner that is already destroyed will not send ON_DESTROY again, so its URI is evicted
        // at once rather than held forever.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            Fresco.getImagePipeline().evictFromMemoryCache(uri);
            AppMethodBeat.o(9088);
            return;
        }

        // trackedUris is read and written here and in the observer without any lock, so calls are
        // allowed only on the main thread.
        if (!ThreadUtils2.isMainThread()) {
            RuntimeException e = new RuntimeException("bitmap should track in main thread!!");
            AppMethodBeat.o(9088);
            throw e;
        }
        if (AppContext.isStrictMode()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Track##owner:").append(owner.toString());
            sb.append(",uri:").append(uri.toString());
        }

        // The observer is added only with the first URI for an owner, so it fires once per owner.
        // For example, tracking u1 and then u2 on one activity gives {activity: {u1, u2}} with a
        // single observer, and destroying the activity evicts both.
        if (!trackedUris.containsKey(owner)) {
            owner.getLifecycle().addObserver(destroyObserver);
            trackedUris.put(owner, new HashSet<>(16));
        }
        trackedUris.get(owner).add(uri);
        AppMethodBeat.o(9088);
    }
}
