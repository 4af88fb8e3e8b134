/*
 * Decodes a whole JPEG through Fresco's platform decoder into an RGB_565 bitmap, which uses 2
 * bytes per pixel instead of ARGB_8888's 4. A 1000×1000 image therefore takes 2,000,000 bytes
 * rather than 4,000,000. The bitmap is wrapped in a static image that carries the encoded image's
 * rotation angle and EXIF orientation. Fresco reaches it through the JPEG override registered in
 * ImagePipelineConfigProvider.
 */
package sg.bigo.cupid.cache;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;
import com.tencent.matrix.trace.core.AppMethodBeat;

final class JpegDecoder implements ImageDecoder {
    JpegDecoder() {
    }

    @Override
    public final CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions imageDecodeOptions) {
        AppMethodBeat.i(48502);
        // A null region decodes the whole image, and length is how much encoded data to read.
        CloseableReference<Bitmap> decodeJPEGFromEncodedImage = Fresco.getImagePipelineFactory().getPlatformDecoder().decodeJPEGFromEncodedImage(encodedImage, Bitmap.Config.RGB_565, null, length);
        try {
            CloseableStaticBitmap closeableStaticBitmap = new CloseableStaticBitmap(decodeJPEGFromEncodedImage, qualityInfo, encodedImage.getRotationAngle(), encodedImage.getExifOrientation());
            return closeableStaticBitmap;
        } finally {
            // Runs even if wrapping throws, so this method's own bitmap reference is closed in
            // every case.
            decodeJPEGFromEncodedImage.close();
            AppMethodBeat.o(48502);
        }
    }
}
