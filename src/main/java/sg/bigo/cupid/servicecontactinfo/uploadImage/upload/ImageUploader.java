/*
 * Uploads an image over HTTP in two steps: fetch a storage token, then post the file with that
 * token as the Authorization header. handleUpload2 chains StorageTokenRequester, onTokenResult and
 * onUploadResult, and returns a Task fed by its own TaskCompletionSource. onUploadResult resolves
 * that Task with the uploaded file's URL on a 200 result, or with an empty string after showing
 * the failure reason.
 */
package sg.bigo.cupid.servicecontactinfo.uploadImage.upload;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import sg.bigo.common.AppContext;
import sg.bigo.common.NetworkUtils;
import sg.bigo.common.ToastUtils;
import sg.bigo.cupid.common.R;
import sg.bigo.cupid.servicecontactinfo.uploadImage.BaseImageUploader;
import sg.bigo.cupid.servicecontactinfo.uploadImage.StorageTokenRequester;
import sg.bigo.cupid.servicecontactinfo.uploadImage.proto.StorageTokenRes;
import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;

/**
 * http方式上传文件到云存储
 */
public final class ImageUploader extends BaseImageUploader {
  public ImageUploader() {
    super("http");
  }

  @Override public Task<String> handleUpload2(ImageUploadRequest request) {
    AppMethodBeat.i(44949);
    new StringBuilder("handleUpload() called with: request = [").append(request).append("]");
    // Uses elapsedRealtime, so the stamp is unaffected by wall-clock changes.
    request.startTime = SystemClock.elapsedRealtime();
    TaskCompletionSource<String> completionSource = new TaskCompletionSource<>();
    // Only type 1 starts the token-then-upload chain, and it requests the token with type 1.
    if (request.uploadImageType == 1) {
      // continueWithTask runs onTokenResult even when the token task failed, so that failure
      // becomes a result. onSuccessTask then runs onUploadResult only when the upload task
      // finished without error or cancellation.
      StorageTokenRequester.requestStorageToken(1).continueWithTask(task -> onTokenResult(request, task)).onSuccessTask(task -> onUploadResult(completionSource, task));
    }
    Task<String> taskSource = completionSource.getTask();
    AppMethodBeat.o(44949);
    return taskSource;
  }

  private Task onTokenResult(ImageUploadRequest request, Task task) throws Exception {
    AppMethodBeat.i(44950);
    // A failed or cancelled token request becomes a FileUploadResult with resCode 401 and the
    // network-error text, shown as a toast here. onUploadResult then sees 401, toasts the same
    // text again and resolves with an empty string.
    if (task.isCancelled() || task.isFaulted()) {
      Log.i("ImageUploadManager", "Request Token Failed.");
      FileUploadResult result = new FileUploadResult();
      result.resCode = 401;
      result.failReason = AppContext.getApplicationContext().getString(R.string.common_network_error);
      ToastUtils.show(AppContext.getApplicationContext().getString(R.string.common_network_error), 0);
      Task a = Task.forResult(result);
      AppMethodBeat.o(44950);
      return a;
    }
    String token = ((StorageTokenRes) task.getResult()).uploadToken;
    Log.i("ImageUploadManager", "Request Token Succeed.");
    Map<String, String> authHeader = new HashMap();
    // The raw token is the whole Authorization header value, with no scheme prefix.
    authHeader.put("Authorization", token);
    Map<String, String> bodyParams = new HashMap();
    int nowLevel = request.retryTimes;
    // The value ends with retryTimes and the local time as HHmmss, so retry 0 at 14:05:09 ends in
    // "/0/140509". Locale.ENGLISH keeps the digits ASCII whatever the device locale.
    bodyParams.put("SelfDefinedInfo",
        new StringBuilder(NetworkUtils.getNetworkTypeCode()).append("/").append(nowLevel).append("/").append(new SimpleDateFormat("HHmmss", Locale.ENGLISH).format(new Date())).toString());
    // Posts to the upload host's new-file path with bucket cupidimg in the query, and this path
    // always sends the file as JPEG.
    Task uploadTask = uploadImageFile(Uri.parse("https://upload.example" + String.format("/file/new?bucket=%s", "cupidimg")).toString(),
        request.file, JPEG_MEDIA_TYPE, request.retryTimes, request.isHeadIcon, authHeader, bodyParams);
    AppMethodBeat.o(44950);
    return uploadTask;
  }

  private static Task onUploadResult(TaskCompletionSource<String> completionSource, Task task) throws Exception {
    AppMethodBeat.i(44951);
    FileUploadResult result = (FileUploadResult) task.getResult();
    // 200 here is the callback's errorCode copied into resCode, not a code taken from the JSON
    // body.
    if (result.resCode == 200) {
      new StringBuilder("upload avatar result is ").append(result);
      completionSource.setResult(result.url);
    } else {
      TraceLog.i("ImageUploadManager", "upload onFailure result.failReason=" + result.failReason);
      if (!TextUtils.isEmpty(result.failReason)) {
        ToastUtils.show(result.failReason, 1);
      }
      // Failure resolves the task with an empty string rather than an error, so callers test for
      // an empty URL.
      completionSource.setResult("");
    }
    AppMethodBeat.o(44951);
    // The null is the continuation's own result; handleUpload2 keeps no reference to that task.
    return null;
  }
}
