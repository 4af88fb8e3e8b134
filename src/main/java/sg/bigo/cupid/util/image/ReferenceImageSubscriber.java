/*
 * Moves image results onto the UI thread and passes them to subclasses inside a reusable holder.
 * currentHolder is created on the first result and then reused; each new reference, which may be
 * null, overwrites its imageRef before onHolderReady runs. previousHolder is never assigned in
 * this class, so it is released only if other code sets it. On failure, releaseAll runs on the UI
 * thread.
 */
package sg.bigo.cupid.util.image;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableImage;
import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.ThreadUtils2;

public abstract class ReferenceImageSubscriber extends CloseableImageSubscriber {
    public CloseableReferenceHolder currentHolder;
    public CloseableReferenceHolder previousHolder;

    public abstract void onHolderReady(CloseableReferenceHolder closeableReferenceHolder);

    @Override
    public final void onImageResult(CloseableReference<CloseableImage> closeableReference) {
        ThreadUtils2.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(49636);
                if (ReferenceImageSubscriber.this.currentHolder == null) {
                    ReferenceImageSubscriber.this.currentHolder = new CloseableReferenceHolder();
                }
                // The earlier imageRef in this holder is replaced without being closed here.
                ReferenceImageSubscriber.this.currentHolder.imageRef = closeableReference;
                ReferenceImageSubscriber.this.onHolderReady(ReferenceImageSubscriber.this.currentHolder);
                // previousHolder is released after onHolderReady, so the old image stays valid
                // while the subclass switches to the new one.
                if (ReferenceImageSubscriber.this.previousHolder != null) {
                    ReferenceImageSubscriber.this.previousHolder.release();
                }
                AppMethodBeat.o(49636);
            }
        });
    }

    public abstract void releaseAll();

    @Override
    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        ThreadUtils2.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(49637);
                ReferenceImageSubscriber.this.releaseAll();
                AppMethodBeat.o(49637);
            }
        });
    }
}
