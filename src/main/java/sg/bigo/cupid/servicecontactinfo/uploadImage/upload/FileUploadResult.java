/*
 * Outcome of one upload. Gson fills it from the server's JSON using the SerializedName keys, or
 * the uploader builds it directly on failure.
 */
package sg.bigo.cupid.servicecontactinfo.uploadImage.upload;

import com.google.gson.annotations.SerializedName;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class FileUploadResult {
  /**
   * Overwritten with the HTTP callback's errorCode after parsing; ImageUploader treats 200 as
   * success.
   */
  @SerializedName("resCode") public int resCode;
  @SerializedName("failReason") public String failReason;
  @SerializedName("url") public String url;
  /**
   * Read from the JSON key "mime".
   */
  @SerializedName("mime") public String mimeType;
  @SerializedName("md5") public String md5;
  @SerializedName("size") public long size;

  @Override public String toString() {
    AppMethodBeat.i(44948);
    String str = "FileUploadResult{resCode=" + this.resCode + ", failReason='" + this.failReason + "', url='" + this.url + "', mime='" + this.mimeType + "', md5='" + this.md5 + "', size=" + this.size + '}';
    AppMethodBeat.o(44948);
    return str;
  }
}
