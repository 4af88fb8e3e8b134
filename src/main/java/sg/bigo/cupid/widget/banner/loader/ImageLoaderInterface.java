package sg.bigo.cupid.widget.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * 图片加载接口类
 */
public interface ImageLoaderInterface<T extends View> extends Serializable {
    /**
     * 加载图片
     *
     * @param context 上下文
     * @param path    地址 {@link Object}
     * @param imageView imageView
     */
    void displayImage(Context context, Object path, T imageView);

    /**
     * 创建用于显示图片的View对象
     * @param context 上下文
     * @return 显示图片的View对象
     */
    T createImageView(Context context);

}
