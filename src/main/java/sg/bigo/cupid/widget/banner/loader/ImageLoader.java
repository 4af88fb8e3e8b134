/*
 * Partial image loader that creates a plain ImageView as the target view, leaving displayImage to
 * subclasses.
 */
package sg.bigo.cupid.widget.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 以ImageView作为显示控件的图片加载器
 */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

}
