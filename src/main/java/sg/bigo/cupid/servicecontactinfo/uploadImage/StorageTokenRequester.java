/*
 * Sends a StorageTokenReq for the given picture type and returns a Task of the server's
 * StorageTokenRes.
 */
package sg.bigo.cupid.servicecontactinfo.uploadImage;

import bolts.Task;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;

import sg.bigo.cupid.servicecontactinfo.uploadImage.proto.StorageTokenReq;
import sg.bigo.cupid.servicecontactinfo.uploadImage.proto.StorageTokenRes;
import sg.bigo.cupid.util.protocol.IProtocolTaskSubject;

/**
 * 请求文件云存储的上传认证Token
 */
public final class StorageTokenRequester {
  public static Task<StorageTokenRes> requestStorageToken(int pictureType) {
    AppMethodBeat.i(44940);
    StorageTokenReq storageTokenReq = new StorageTokenReq();
    // Each request takes a fresh sequence id from the shared ProtoSourceHelper instead of reusing
    // one.
    storageTokenReq.seqId = ProtoSourceHelper.getInstance().getNextSeqId();
    storageTokenReq.appId = 77;
    storageTokenReq.type = pictureType;
    new StringBuilder("getStorageToken req: ").append(storageTokenReq);
    Task<StorageTokenRes> task = new IProtocolTaskSubject<StorageTokenRes>(storageTokenReq) {

    }.doRequest().onSuccess(Task::getResult);
    AppMethodBeat.o(44940);
    return task;
  }
}
