/*
 * Process-wide entry point for image uploads: getInstance returns one shared manager, and upload
 * hands each request to a newly created ImageUploader.
 */
package sg.bigo.cupid.servicecontactinfo.uploadImage.upload;

import bolts.Task;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.servicecontactinfo.uploadImage.BaseImageUploader;

/**
 * 圖片上傳的管理類
 */
public final class ImageUploadManager {
  public static ImageUploadManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * 上传器
   */
  private BaseImageUploader uploader;

  private ImageUploadManager() {
  }

  /**
   * 请求上传
   *
   * @param request 图片上传请求
   */
  public Task<String> upload(ImageUploadRequest request) {
    AppMethodBeat.i(44953);
    Task<String> a;
    // Each call creates a new uploader and replaces the stored one, so the field holds only the
    // latest; the returned Task tracks this request's own uploader.
    uploader = new ImageUploader();
    a = uploader.handleUpload2(request);
    AppMethodBeat.o(44953);
    return a;
  }

  /**
   * 通过静态内部类的方式，达到懒汉模式的效果，且线程安全
   */
  static final class InstanceHolder {
    /**
     * Assigned in the static block when the holder class is first initialized, which the first
     * getInstance call triggers.
     */
    static ImageUploadManager INSTANCE;

    static {
      AppMethodBeat.i(44952);
      INSTANCE = new ImageUploadManager();
      AppMethodBeat.o(44952);
    }
  }
}
