/*
 * Uploads a local image file as a multipart form POST and exposes the outcome as a bolts Task.
 * uploadImageFile builds the form from the file part plus any extra text fields, tags the body for
 * traffic tracking, and enqueues it through the registered HttpClientProvider with a LogSink
 * callback. The callback's two overloads complete a shared TaskCompletionSource. A reply with a
 * body is parsed from JSON, while a failure with a throwable becomes a FileUploadResult carrying a
 * readable reason. Subclasses implement handleUpload2 and call uploadImageFile once they have the
 * URL, headers and form fields.
 */
package sg.bigo.cupid.servicecontactinfo.uploadImage;

import android.text.TextUtils;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.gson.JsonParseException;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import sg.bigo.common.AppContext;
import sg.bigo.core.component2.ComponentRegistry;
import sg.bigo.cupid.common.R;
import sg.bigo.cupid.network.TrafficTracker;
import sg.bigo.cupid.servicecontactinfo.uploadImage.upload.FileUploadResult;
import sg.bigo.cupid.servicecontactinfo.uploadImage.upload.ImageUploadRequest;
import sg.bigo.cupid.util.JsonUtil;
import sg.bigo.framework.http.HttpClientProvider;
import sg.bigo.framework.http2.LogSink;
import sg.bigo.log.Log;

public abstract class BaseImageUploader {
  /**
   * Content types for the file part; ImageUploader passes JPEG_MEDIA_TYPE.
   */
  public static MediaType JPEG_MEDIA_TYPE = MediaType.parse("image/jpeg");
  public static MediaType WEBP_MEDIA_TYPE = MediaType.parse("image/webp");
  public static MediaType TEXT_MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");

  protected String baseUrl;

  public BaseImageUploader(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  public abstract Task<String> handleUpload2(ImageUploadRequest request);

  /**
   * 执行文件http上传
   *
   * @param url 文件上传的链接
   * @param imgFile 要上传的文件
   * @param mediaType 文件的内容类型，
   * @param retryTimes 重试次数
   * @param isHeadIcon 是否是头像
   * @param extraHeader 上传文件时添加的额外的HTTP请求头部
   * @param extraFormData 上传文件时添加的额外的表单数据
   */
  protected final Task<FileUploadResult> uploadImageFile(String url, File imgFile, MediaType mediaType, int retryTimes,
      boolean isHeadIcon, Map<String, String> extraHeader, Map<String, String> extraFormData) {
    new StringBuilder("httpUploadImageFileImpl() called with: url = [").append(url).append("], imgFile = [")
        .append(imgFile).append("], mediaType = [").append(mediaType).append("], retryTimes = [").append(retryTimes)
        .append("], isHeadIcon = [").append(isHeadIcon).append("], extraHeader = [").append(extraHeader)
        .append("], extraFormData = [").append(extraFormData).append("]");
    // The LogSink callback completes this source, and the Task returned at the end is backed by
    // it, so callers wait on the network reply rather than on this method.
    final TaskCompletionSource<FileUploadResult> taskSource = new TaskCompletionSource<>();
    LogSink listener = new LogSink() {
      @Override
      public void log(int errorCode, String result) {
        AppMethodBeat.i(44938);
        FileUploadResult uploadResult = null;
        // A null or empty body fails the task. A non-empty body that Gson cannot turn into a
        // FileUploadResult also fails it, because uploadResult stays null after the caught
        // exception.
        if (!TextUtils.isEmpty(result)) {
          try {
            uploadResult = JsonUtil.fromJson(result, FileUploadResult.class);
          } catch (JsonParseException e) {
            Log.e("ImageUploadManager", "httpUploadImageFileImpl rawJson json2Bean FileUploadResult error" + e.getMessage());
          }
          if (uploadResult == null) {
            taskSource.setError(new JsonParseException("Upload File to Server Succeed. But JSON parse failed."));
          } else {
            // The callback's errorCode overwrites any resCode read from the JSON, so downstream
            // checks such as ImageUploader's test for 200 see this code.
            uploadResult.resCode = errorCode;
            taskSource.setResult(uploadResult);
          }
        } else {
          taskSource.setError(new JsonParseException("Upload Server returns Null JSON String."));
        }
        AppMethodBeat.o(44938);
      }

      @Override
      public void log(int errorCode, String result, Throwable t) {
        AppMethodBeat.i(44939);
        Log.e("ImageUploadManager", "onFailure() called with: errorCode = [" + errorCode + "], result = [" + result + "], t = [" + t + "]");
        FileUploadResult fileUploadResult = new FileUploadResult();
        fileUploadResult.resCode = errorCode;
        // This failure path still completes the task with a result rather than an error, so
        // callers read resCode and failReason. A missing local file gets its own message; any
        // other failure gets the generic text followed by ':' and the raw result.
        if (t instanceof FileNotFoundException) {
          fileUploadResult.failReason = AppContext.getApplicationContext().getString(R.string.common_file_not_found_tips);
        } else {
          fileUploadResult.failReason = AppContext.getApplicationContext().getString(R.string.common_file_upload_failed) + ":" + result;
        }
        taskSource.setResult(fileUploadResult);
        AppMethodBeat.o(44939);
      }
    };

    MultipartBody.Builder formDataBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    RequestBody fileBody = RequestBody.create(mediaType, imgFile);
    // The file goes in the part named "file", using the file's own name as filename and the given
    // media type.
    formDataBuilder.addFormDataPart("file", imgFile.getName(), fileBody);
    if (extraFormData != null) {
      for (Map.Entry<String, String> entry : extraFormData.entrySet()) {
        // Each extra entry becomes a plain text field with no filename and a null content type.
        formDataBuilder.addPart(MultipartBody.Part.createFormData(entry.getKey(), null, RequestBody.create(null, entry.getValue())));
      }
    }
    MultipartBody requestBody = formDataBuilder.build();
    TrafficTracker tracker = TrafficTracker.getInstance();
    if (requestBody != null) {
      // Registers the body's hash code under CALL_TAG in the tracker's call tags, keyed by the
      // same body object that is enqueued below.
      tracker.callTags.put(requestBody.hashCode(), TrafficTracker.CALL_TAG);
    }
    // Extra headers are passed along with the body. The listener fires asynchronously, so the
    // returned task may still be pending.
    ComponentRegistry.get(HttpClientProvider.class).enqueuePostWithListener(url, requestBody, extraHeader, listener);
    return taskSource.getTask();
  }
}
