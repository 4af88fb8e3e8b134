/*
 * Parameters of one image upload, built through ImageUploadRequestBuilder and read directly by
 * ImageUploader in the same package. The builder has setters only for the upload type and the
 * file, and build copies its fields into a fresh request. ImageUploader stamps startTime when
 * handling begins.
 */
package sg.bigo.cupid.servicecontactinfo.uploadImage.upload;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

/**
 * 上传图片的请求体
 */
public final class ImageUploadRequest {
  /**
   * 上传图片的通道，决定了图片上传的目的地。
   */
  int uploadImageType;
  /**
   * 上传图片的文件
   */
  File file;
  /**
   * 文件路径
   */
  String filePath;
  /**
   * 原图的cookie
   */
  byte[] cookie;
  /**
   * ImageUploader的重试次数
   */
  int retryTimes;
  /**
   * 是否是头像
   */
  boolean isHeadIcon = false;
  /**
   * 上传图片时的回调函数
   */
  UploadListener listener;
  /**
   * 上传图片时附加的头部
   */
  private Map<String, String> extraHeader = null;
  /**
   * 上传图片的时间
   * 开始和结束
   */
  long startTime;
  private long endTime;

  @Override
  public String toString() {
    AppMethodBeat.i(44955);
    // cookie goes through Arrays.toString, so its bytes are printed rather than the array's
    // identity; a null cookie prints as null.
    String str = "ImageUploadRequest{uploadImageType=" + uploadImageType + ", file=" + file + ", filePath='" + filePath + '\'' + ", cookie=" + Arrays.toString(cookie) + ", retryTimes=" + retryTimes + ", isHeadIcon=" + isHeadIcon + ", listener=" + listener + ", extraHeader=" + extraHeader + ", startTime=" + startTime + ", endTime=" + endTime + '}';
    AppMethodBeat.o(44955);
    return str;
  }

  /**
   * Fields without setters keep Java defaults, such as 0 for retryTimes and null for cookie,
   * listener and the map.
   */
  public static final class ImageUploadRequestBuilder {
    int uploadImageType;
    File file;
    String filePath;
    byte[] cookie;
    UploadListener listener;
    int retryTimes;
    Map<String, String> extraHeader = null;

    public ImageUploadRequestBuilder setUploadImageType(int uploadImageType) {
      this.uploadImageType = uploadImageType;
      return this;
    }

    public ImageUploadRequestBuilder setFile(File imgFile) {
      this.file = imgFile;
      return this;
    }

    /**
     * The cookie array reference is shared with the request, not cloned, so later changes to the
     * array show in both.
     */
    public ImageUploadRequest build() {
      AppMethodBeat.i(44954);
      ImageUploadRequest imageUploadRequest = new ImageUploadRequest();
      imageUploadRequest.cookie = this.cookie;
      if (listener != null) {
        imageUploadRequest.listener = this.listener;
      }
      imageUploadRequest.file = this.file;
      imageUploadRequest.uploadImageType = this.uploadImageType;
      // ImageUploader later sends retryTimes inside the SelfDefinedInfo form field.
      imageUploadRequest.retryTimes = this.retryTimes;
      imageUploadRequest.filePath = this.filePath;
      AppMethodBeat.o(44954);
      return imageUploadRequest;
    }
  }
}
