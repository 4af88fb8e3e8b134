package sg.bigo.cupid.servicecontactinfo.uploadImage.upload;

/**
 * 上传回调
 */
public interface UploadListener {
}
