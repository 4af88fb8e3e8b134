/*
 * Keeps one decoded image reference together with the data source that produced it, so that both
 * can be released together. getBitmap returns the underlying Bitmap only while the reference, its
 * CloseableBitmap and the bitmap are all still valid, and returns null otherwise.
 */
package sg.bigo.cupid.util.image;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.Log;

public final class CloseableReferenceHolder {
    public CloseableReference<CloseableImage> imageRef;
    public DataSource<CloseableReference<CloseableImage>> dataSource;

    /**
     * Closes the data source only while it is still open and then drops the field. The image
     * reference is closed through closeSafely, which accepts null.
     */
    public final void release() {
        AppMethodBeat.i(49634);
        if (this.dataSource != null && !this.dataSource.isClosed()) {
            this.dataSource.close();
            this.dataSource = null;
        }
        CloseableReference.closeSafely(this.imageRef);
        AppMethodBeat.o(49634);
    }

    /**
     * The returned Bitmap is the holder's own instance, not a copy, and remains backed by imageRef
     * only until that reference is closed.
     */
    public final Bitmap getBitmap() {
        AppMethodBeat.i(49635);
        if (this.imageRef == null || !(this.imageRef.get() instanceof CloseableBitmap)) {
            Log.e("CloseableReferenceHolder", "mCloseableReference is invalid!");
            AppMethodBeat.o(49635);
            return null;
        }
        CloseableBitmap closeableBitmap = (CloseableBitmap) this.imageRef.get();
        if (closeableBitmap.isClosed()) {
            Log.e("CloseableReferenceHolder", "closeableBitmap is closed!");
            AppMethodBeat.o(49635);
            return null;
        }
        Bitmap underlyingBitmap = closeableBitmap.getUnderlyingBitmap();
        if (underlyingBitmap == null || underlyingBitmap.isRecycled()) {
            Log.e("CloseableReferenceHolder", "bitmap is isRecycled!");
            AppMethodBeat.o(49635);
            return null;
        }
        AppMethodBeat.o(49635);
        return underlyingBitmap;
    }
}
