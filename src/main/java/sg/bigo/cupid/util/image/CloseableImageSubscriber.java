/*
 * Turns a Fresco data-source result into one onImageResult call, which receives either a fresh
 * clone of a decoded bitmap reference or null. The data source's own reference is closed after the
 * callback, so the subclass owns only the clone it is handed and is responsible for closing it.
 */
package sg.bigo.cupid.util.image;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;

import sg.bigo.log.Log;

public abstract class CloseableImageSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
    @Override
    public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // An intermediate result that is not yet finished is reported as null, and the result is
        // never read.
        if (!dataSource.isFinished()) {
            Log.e("CloseableImageDataSubscriber", "dataSource has been finished");
            onImageResult(null);
            return;
        }
        CloseableReference closeableReference = dataSource.getResult();
        if (closeableReference == null || !(closeableReference.get() instanceof CloseableBitmap)) {
            Log.e("CloseableImageDataSubscriber", "closeableImageRef is not valid! closeableImageRef = ".concat(String.valueOf(closeableReference)));
            onImageResult(null);
        } else if (((CloseableBitmap) closeableReference.get()).isClosed()) {
            Log.e("CloseableImageDataSubscriber", "closeableBitmap is closed!");
            onImageResult(null);
        } else {
            Log.i("CloseableImageDataSubscriber", "onResult success!");
            // cloneOrNull gives the callee its own reference, which stays valid after closeSafely
            // below; it is null if the reference was already closed.
            onImageResult(closeableReference.cloneOrNull());
        }
        // getResult hands back a reference owned by this method, and it is closed here on every
        // path. closeSafely ignores null.
        CloseableReference.closeSafely(closeableReference);
    }

    public abstract void onImageResult(CloseableReference<CloseableImage> closeableReference);
}
