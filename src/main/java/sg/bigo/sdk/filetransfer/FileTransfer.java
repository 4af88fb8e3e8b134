/*
 * Bridges Java callers to a native file-transfer library, loaded in the static initializer, for
 * video downloads, normal-file downloads, uploads and proxy-token handling. The public
 * synchronized wrappers put a listener in a static slot for their direction, then call a private
 * native method; a nonzero native result clears that slot again. Status events come back through
 * onCallback, which dispatches on the command id to the current download or upload listener and
 * clears the slot after a terminal success or failure. Ids it does not match go on to onCallback2.
 * Every method brackets its body with AppMethodBeat.i and AppMethodBeat.o using one id per method,
 * so every return path calls o first.
 */
package sg.bigo.sdk.filetransfer;

import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * All state is static, so there is one process-wide slot per direction: only one download listener
 * and one upload listener receive events at a time, and starting a new task replaces the previous
 * listener.
 */
public class FileTransfer {
    private static final String TAG = "FileTransfer";

    /**
     * CODE_INIT is zero and each other value is a distinct power of two, so several can be ORed
     * into one mask, e.g. UDP connect timeout 1 plus TCP connect timeout 2 gives 3.
     */
    public static final int CODE_INIT = 0;
    public static final int CODE_UDP_CONNECT_TIME_OUT = 1;
    public static final int CODE_TCP_CONNECT_TIME_OUT = 2;
    public static final int CODE_UDP_REG_TIME_OUT = 4;
    public static final int CODE_TCP_REG_TIME_OUT = 8;
    public static final int CODE_UDP_TRANSFER_TIME_OUT = 16;
    public static final int CODE_TCP_TRANSFER_TIME_OUT = 32;
    public static final int CODE_UDP_TRANSFER_ERR = 64;
    public static final int CODE_TCP_TRANSFER_ERR = 128;
    public static final int CODE_SWITCH_TIME_OUT = 256;
    public static final int CODE_CRC_ERROR = 512;
    public static final int CODE_CANNOT_CONNECT_ANY_PROXY = 1024;

    // platform type
    public static final int PLATFORM_IOS = 1;

    /**
     * Passed as the osType argument to native init by the File-based init overload.
     */
    public static final int PLATFORM_ANDOIRD = 2;

    // mode values
    public static final int POLICY_AUTO = 0;
    public static final int POLICY_TCP = 1;
    public static final int POLICY_UDP = 2;
    public static final int POLICY_HTTP = 8;

    // callback command id
    public static final int STATUS_UPLOADOK = 1;
    /**
     * Command ids matched in the first switch of onCallback. The STATIS values 19 and 25 below
     * fill gaps in the same numbering, so they are also handled there rather than in onCallback2.
     */
    public static final int STATUS_UPLOADING = 2;
    public static final int STATUS_UPLOADFAILED = 3;
    public static final int STATUS_NOTIFYNAME = 4;
    public static final int STATUS_NOTIFYCONTINUE = 5;
    public static final int STATUS_DOWNLOADOK = 6;
    public static final int STATUS_DOWNLOADING = 7;
    public static final int STATUS_DOWNLOADFAILED = 8;
    public static final int STATUS_DOWNLOADNEEDMOREPROXY = 9;
    public static final int STATUS_DOWNLOADSWITCHPROXY = 10;
    public static final int STATUS_DOWNLOADSWITCHTCP = 11;
    public static final int STATUS_DOWNLOADSWITCHUDP = 12;
    public static final int STATUS_UPLOADNEEDMOREPROXY = 13;
    public static final int STATUS_UPLOADSWITCHPROXY = 14;
    public static final int STATUS_UPLOADSWITCHTCP = 15;
    public static final int STATUS_UPLOADSWITCHUDP = 16;
    public static final int STATUS_UPLOADNOTIFYSTATUS = 17;
    public static final int STATUS_DOWNLOADNOTIFYSTATUS = 18;
    public static final int STATUS_DOWNLOAD_BY_HTTP_HTTPS = 20;
    public static final int STATUS_DOWNLOAD_BY_HTTP_HTTPS_CANCEL = 21;
    public static final int STATUS_DOWNLOADFIRST = 23;
    public static final int STATUS_UPLOADFIRST = 24;

    // status statis info
    public static final int STATIS_DOWNLOADNEEDMOREPROXYREUSE = 19;
    public static final int STATIS_PREDOWNLOADCANCELBYPLAYINGSDK = 25;

    // file type
    public static final int TYPE_IM_VIDEO = 1;
    public static final int TYPE_SHORT_VIEDO = 2;
    public static final int TYPE_IM_PIC = 3;
    public static final int TYPE_HEAD_PIC = 4;
    public static final int TYPE_PLAYING_VIDEO = 5;

    // error no
    public static final int ERROR_NO_ERROR = 0;
    /**
     * Error numbers start at 1001 and overlap the PIC callback ids below; for example 1006 is both
     * ERROR_FILE_ZERO and PIC_DOWNLOADOK. A value's meaning therefore depends on whether it
     * arrived as a return code or as a callback cmd.
     */
    public static final int ERROR_DATA_ERROR = 1001;
    public static final int ERROR_JOIN_RES_ERR = 1002;
    public static final int ERROR_URI_ERR = 1003;
    public static final int ERROR_NO_FILE_PROXY = 1004;
    public static final int ERROR_OPEN_FILE_FAILED = 1005;
    public static final int ERROR_FILE_ZERO = 1006;
    public static final int ERROR_ALLOC_MEM_FAILED = 1007;
    public static final int ERROR_GET_FILE_SIZE_FAILED = 1008;
    public static final int ERROR_FREAD_FILE_FAILED = 1009;
    public static final int ERROR_SERVER_NOT_FIND = 1010;
    public static final int ERROR_WRITE_FILE_FAILED = 1011;
    public static final int ERROR_LOCAL_NAME_FAILED = 1012;
    public static final int ERROR_REMOTE_NAME_NEED_CRC = 1013;
    public static final int ERROR_ROMOTE_NAME_NEED_TYPE = 1014;
    public static final int ERROR_GET_NEW_PROXY = 1015;
    public static final int ERROR_THREAD_NOT_WORKING = 1016;
    public static final int ERROR_TASK_NOT_FINISH = 1017;
    public static final int ERROR_PATH_NULL = 1018;
    public static final int ERROR_TASK_NOT_FOUND = 1019;
    public static final int ERROR_CALLB_NULL = 1021;

    public static final int ERROR_PATH_ERROR = 1020;
    // http/https 文件下载任务已经存在，本次下载任务直接忽略
    public static final int ERROR_FILE_ALREADY_OK = 1022;
    // http/https 文件下载任务已经存在或者正在下载
    public static final int ERROR_FILE_ALREADY_OK_MAYBE_DL = 1025;

    // callback code, 多任务使用，为了和旧版的回调做区分
    // http/https 首次下载, 开始下载（建立连接)
    public static final int PIC_DOWNLOADFIRST = 1023;
    // http/https 已存在，开始下载（建立连接)
    public static final int PIC_DOWNLOADINFO = 1022;
    /**
     * Shares 1025 with ERROR_FILE_ALREADY_OK_MAYBE_DL, as PIC_DOWNLOADINFO shares 1022 with
     * ERROR_FILE_ALREADY_OK; inside onCallback2 only the callback meaning applies.
     */
    public static final int PIC_DOWNLOADDATA = 1025;
    // http/https 下载完成
    public static final int PIC_DOWNLOADOK = 1006;
    // http/https 下载中
    public static final int PIC_DOWNLOADING = 1007;
    // http/https 下载失败
    public static final int PIC_DOWNLOADFAILED = 1008;
    // http/https 需要更多的代理
    public static final int PIC_DOWNLOADNEEDMOREPROXY = 1009;
    // http/https 获取远程文件大小
    public static final int PIC_DOWNLOADGETFILESIZE = 1026;
    public static final int PIC_NOTIFYCONTINUE = 1005;
    // http/https 返回远程文件名称
    public static final int PIC_NOTIFYNAME = 1004;
    // 需要更多代理，重用上次用的
    public static final int PIC_DOWNLOADNEEDMOREPROXYREUSE = 1019;
    public static final int PIC_DOWNLOADNOTIFYSTATUS = 1018;
    public static final int PIC_DOWNLOADSWITCHPROXY = 1010;
    public static final int PIC_DOWNLOADSWITCHTCP = 1011;
    public static final int PIC_DOWNLOADSWITCHUDP = 1012;
    // http/https 下载新的文件, 开始下载（建立连接开始)
    public static final int PIC_DOWNLOAD_START = 1028;
    // http/https 下载所有数据
    public static final int PIC_DOWNLOAD_ALL_DATA = 1030;

    public static final int PIC_DOWNLOAD_NO_UID = 1027;

    // http/https 下载
    public static final int PIC_DOWNLOAD_BY_HTTP_HTTPS = 1020;
    // http/https 下载 --- 取消
    public static final int PIC_DOWNLOAD_BY_HTTP_HTTPS_CANCEL = 1021;

    // token type
    public static int TOKEN_TYPE_UPLOAD = 0;
    /**
     * TOKEN_TYPE_DOWNLOAD is the value onCallback hands to the task callback's onTaskState when
     * the proxy-reuse statistic arrives.
     */
    public static int TOKEN_TYPE_DOWNLOAD = 1;
    public static int TOKEN_TYPE_DOWNLOAD_NORMAL_FILE = 2;

    /**
     * TYPE_VIDEO_FILE goes to native download and to cancelTask from cancelVideo, while
     * TYPE_NORMAL_FILE goes to cancelTask from cancelNormalFile, so cancelTask receives a
     * different type value for each kind of task.
     */
    public static int TYPE_VIDEO_FILE = 0;
    public static int TYPE_NORMAL_FILE = 2;

    public static final int EX_VIDEO_REQLEVEL = 5;
    public static final int EX_VIDEO_NEXT_ILINES = 6;

    public static final int REPORT2SERVER_COUNTRY = 1;
    public static final int REPORT2SERVER_ISP = 2;

    /**
     * Set by init. It receives log lines from printMsg and the proxy-reuse task-state notice, and
     * is null until init runs, in which case those messages are dropped.
     */
    private static TransferTaskCallback sStaticListener;
    /**
     * Single slot for the active download listener, shared by video and normal-file downloads. The
     * synchronized download methods write it under the class lock, and it is cleared on
     * DOWNLOADOK, on DOWNLOADFAILED or when a start returns nonzero.
     */
    private static FileTransferListener sDownloadStateListener;
    /**
     * Upload counterpart, written by uploadFile and cleared on UPLOADOK, on UPLOADFAILED or when
     * upload returns nonzero.
     */
    private static FileTransferListener sUploadStateListener;
    /**
     * Overwritten with reqLevel on every onCallback call, whatever the command, and read back by
     * reqLevel().
     */
    private static int sReqLevel;

    /**
     * Mode recorded by onCallback2 for multi-task download events and returned by
     * getResourceDownloadPolicy.
     */
    private static int sDownloadResourceMode;
    /**
     * Modes last reported by download and upload progress or switch events. They stay 0 until such
     * an event arrives, and getPolicy returns them.
     */
    private static int sCurrentDownloadMode;
    private static int sCurrentUploadMode;

    /**
     * Source of the buffers getDirectBuffer returns. It must be set before getDirectBuffer runs,
     * because that method calls it without a null check; onCallback2 also uses its presence to
     * decide whether to record a mode.
     */
    private static TransferBufferProvider sMutiDownloadStateListener;
    /**
     * Provider whose status code httpsDownloadStart returns; null until setHttpsDownloadWrapper
     * runs.
     */
    private static TransferStatusProvider sHttpsDownload;
    private static FileTransferTag sHttpsDownloadListener;

    public static final int DEBUG_IP = 3;
    public static final int DEBUG_PORT = 4;

    // 下载http,https配置
    public static final int DOWN_TRY_TIMES = 2;
    public static final int DOWN_SOCKET_TIMEOUT = 5;
    public static final int DOWN_CONNECT_TIMEOUT = 8;

    /**
     * set TransferBufferProvider
     *
     * @param listener
     */
    public static void setMutiDownloadStateListener(TransferBufferProvider listener) {
        // Plain assignment without synchronization; set it before any download that may request
        // buffers.
        sMutiDownloadStateListener = listener;
    }


    /**
     * The size and capacity arguments do not affect the result. The buffer comes whole from the
     * provider installed by setMutiDownloadStateListener, so sizing it is up to that provider.
     */
    public static ByteBuffer getDirectBuffer(int size, int capacity) {
        AppMethodBeat.i(32608);
        ByteBuffer buffer = sMutiDownloadStateListener.getBuffer();
        AppMethodBeat.o(32608);
        return buffer;
    }

    /**
     * Dispatches a status event by cmd. Terminal events (the OK and FAILED ids) copy the listener
     * into a local, notify it, and then clear the static slot under the class lock only if the
     * slot still holds that same listener. The download and upload starters are synchronized
     * static methods on the same monitor, so a listener installed by a newer task in the meantime
     * survives. Non-terminal events read the slot directly and are dropped while it is null.
     */
    public static void onCallback(int id, int cmd, long lTaskId, int offset,
                                  int nLen, int status, int errorCode, int flag,
                                  int resultCode, int nUploadMode, int reqLevel,
                                  byte[] nextIps, int nextIp,
                                  String sServerFullPath, String sCrc32,
                                  String sRemoteFullPath, int curSvrIp, int nRtt,
                                  int nTempIdx, int nTotalIdx, int nFailedCount,
                                  int nSwitchCount, long offsetPeriod,
                                  int startOffset, int endOffset) {
        AppMethodBeat.i(32609);
        // Stored before dispatch, so reqLevel() and the onTransferDetail call for
        // DOWNLOADNOTIFYSTATUS both see this event's value.
        sReqLevel = reqLevel;
        // Only the length of nextIps is used here, as a log line through printMsg; nextIp is not
        // read in this method.
        if(nextIps != null && nextIps.length > 0) {
            printMsg("tiaoshitiaoshi", "data.length is " + nextIps.length);
        }
        // Becomes true only for commands that none of the cases below match; those commands are
        // then handed to onCallback2.
        boolean noContinueData = false;
        switch (cmd) {
            case STATUS_UPLOADFAILED: {
                FileTransferListener failedListener = sUploadStateListener;
                if (failedListener != null) {
                    // A failure reports resultCode through onSendAck, whereas the OK cases below
                    // report status, length, error code and server path through
                    // onChunkResultMessage.
                    failedListener.onSendAck(lTaskId, resultCode);
                    synchronized (FileTransfer.class) {
                        // The identity check keeps a listener that uploadFile installed after the
                        // local copy was taken from being cleared.
                        if (sUploadStateListener == failedListener) {
                            sUploadStateListener = null;
                        }
                    }
                }
            }
                break;
            // NOTIFYNAME and NOTIFYCONTINUE are consumed with no effect; because they match a
            // case, they do not reach onCallback2.
            case STATUS_NOTIFYNAME:
                break;
            case STATUS_NOTIFYCONTINUE:
                break;
            case STATUS_DOWNLOADFAILED: {
                FileTransferListener failedListener = sDownloadStateListener;
                if (failedListener != null) {
                    failedListener.onSendAck(lTaskId, resultCode);
                    synchronized (FileTransfer.class) {
                        if (sDownloadStateListener == failedListener) {
                            sDownloadStateListener = null;
                        }
                    }
                }
            }
                break;
            case STATUS_DOWNLOADING:
                if (sDownloadStateListener != null) {
                    sDownloadStateListener.onChunkResult(lTaskId, offset, status, flag);
                    // The mode is updated only while a listener is present, so progress events
                    // arriving after completion leave getPolicy unchanged.
                    sCurrentDownloadMode = nUploadMode;
                }
                break;
            case STATUS_UPLOADING:
                if (sUploadStateListener != null) {
                    sUploadStateListener.onChunkResult(lTaskId, offset, status, flag);
                    sCurrentUploadMode = nUploadMode;
                }
                break;
            case STATUS_UPLOADOK: {
                FileTransferListener okListener = sUploadStateListener;
                if (okListener != null) {
                    okListener.onChunkResultMessage(lTaskId, status, nLen, errorCode, sServerFullPath);
                    synchronized (FileTransfer.class) {
                        if (sUploadStateListener == okListener) {
                            sUploadStateListener = null;
                        }
                    }
                }
            }
                break;
            case STATUS_DOWNLOADOK: {
                FileTransferListener okListener = sDownloadStateListener;
                if (okListener != null) {
                    okListener.onChunkResultMessage(lTaskId, status, nLen, errorCode, sServerFullPath);
                    synchronized (FileTransfer.class) {
                        if (sDownloadStateListener == okListener) {
                            sDownloadStateListener = null;
                        }
                    }
                }
            }
                break;
            // Both protocol switches map to onComplete and a proxy switch maps to onPause.
            // onComplete takes no arguments, so the listener learns the new mode only through
            // getPolicy(true).
            case STATUS_DOWNLOADSWITCHUDP:
            case STATUS_DOWNLOADSWITCHTCP:
                if (sDownloadStateListener != null) {
                    sCurrentDownloadMode = nUploadMode;
                    sDownloadStateListener.onComplete();
                }
                break;
            case STATUS_DOWNLOADSWITCHPROXY:
                if (sDownloadStateListener != null) {
                    sCurrentDownloadMode = nUploadMode;
                    sDownloadStateListener.onPause();
                }
                break;
            // Asks the listener for more proxies by passing just the task id to onResumeFrom.
            case STATUS_DOWNLOADNEEDMOREPROXY:
                if (sDownloadStateListener != null) {
                    sDownloadStateListener.onResumeFrom(lTaskId);
                }
                break;
            case STATUS_DOWNLOADNOTIFYSTATUS:
                if (sDownloadStateListener != null) {
                    // Makes two calls in order: the transfer detail, using the level just stored
                    // in sReqLevel, then the state change with the start and end offsets. The
                    // upload counterpart makes only the second call.
                    sDownloadStateListener.onTransferDetail(sReqLevel, curSvrIp, nRtt, nTempIdx, nTotalIdx, nFailedCount, nSwitchCount, offsetPeriod);
                    sDownloadStateListener.onStateChange(resultCode, startOffset, endOffset);
                }
                break;
            case STATUS_UPLOADSWITCHUDP:
            case STATUS_UPLOADSWITCHTCP:
                if (sUploadStateListener != null) {
                    sCurrentUploadMode = nUploadMode;
                    sUploadStateListener.onComplete();
                }
                break;
            case STATUS_UPLOADSWITCHPROXY:
                if (sUploadStateListener != null) {
                    sCurrentUploadMode = nUploadMode;
                    sUploadStateListener.onPause();
                }
                break;
            case STATUS_UPLOADNEEDMOREPROXY:
                if (sUploadStateListener != null) {
                    sUploadStateListener.onResumeFrom(lTaskId);
                }
                break;
            case STATUS_UPLOADNOTIFYSTATUS:
                if (sUploadStateListener != null) {
                    sUploadStateListener.onStateChange(resultCode, startOffset, endOffset);
                }
                break;
            // The proxy-reuse statistic goes to the task callback from init, not to the download
            // listener, tagged as TOKEN_TYPE_DOWNLOAD.
            case STATIS_DOWNLOADNEEDMOREPROXYREUSE:
                if (sStaticListener != null) {
                    sStaticListener.onTaskState(TOKEN_TYPE_DOWNLOAD);
                }
                break;
            // The task id and status fill the downloaded-length and begin-offset positions of
            // httpsDownloadStart, and the status code it returns is discarded.
            case STATUS_DOWNLOAD_BY_HTTP_HTTPS: {
                httpsDownloadStart(lTaskId, status, sServerFullPath);
            }
            break;
            case STATUS_DOWNLOAD_BY_HTTP_HTTPS_CANCEL: {
                httpsDownloadCancel(lTaskId, sServerFullPath);
            }
            break;
            // The first-download event reports nLen and status to onProgress; STATUS_UPLOADFIRST
            // does the same for the upload listener.
            case STATUS_DOWNLOADFIRST:
                if (sDownloadStateListener != null) {
                    sDownloadStateListener.onProgress(nLen, status);
                }
                break;
            case STATUS_UPLOADFIRST:
                if (sUploadStateListener != null) {
                    sUploadStateListener.onProgress(nLen, status);
                }
                break;
            // A pre-download cancelled for playback reaches the download listener as onError with
            // nLen as its argument.
            case STATIS_PREDOWNLOADCANCELBYPLAYINGSDK: {
                if (sDownloadStateListener != null) {
                    sDownloadStateListener.onError(nLen);
                }
            }
            break;
            default:
                noContinueData = true;
                break;
        }

        // commands not handled here are passed on to the multi-task callback
        if (noContinueData) {
            onCallback2(id, cmd, lTaskId, offset, nLen, status, errorCode, flag, resultCode, nUploadMode, reqLevel,
                    nextIps, nextIp, sServerFullPath, sCrc32, sRemoteFullPath, curSvrIp, nRtt,
                    nTempIdx, nTotalIdx, nFailedCount, nSwitchCount, offsetPeriod,
                    startOffset, endOffset);
        }

        AppMethodBeat.o(32609);
    }

    /**
     * Handles the multi-task PIC ids that onCallback did not match. The only state it changes is
     * sDownloadResourceMode, which it sets from nUploadMode on DOWNLOADING and on proxy or
     * protocol switches when a buffer provider is installed. The HTTP start and cancel ids
     * delegate as in onCallback, the other recognised ids have no effect here, and anything else
     * is logged as unknown.
     */
    public static void onCallback2(int id, int cmd, long lTaskId, int offset,
                                   int nLen, int status, int errorCode, int flag,
                                   int resultCode, int nUploadMode, int reqLevel,
                                   byte[] nextIps, int nextIp,
                                   String sServerFullPath, String sCrc32,
                                   String sRemoteFullPath, int curSvrIp, int nRtt,
                                   int nTempIdx, int nTotalIdx, int nFailedCount,
                                   int nSwitchCount, long offsetPeriod,
                                   int startOffset, int endOffset) {
        AppMethodBeat.i(32610);

        boolean innUnknownCallback = false;
        switch (cmd) {
            case PIC_DOWNLOADFAILED:
                if (sMutiDownloadStateListener != null) {
                }
                break;
            case PIC_NOTIFYCONTINUE:
                break;
            // The resource mode is recorded only while a buffer provider is set; without one, the
            // event leaves getResourceDownloadPolicy unchanged.
            case PIC_DOWNLOADING:
                if (sMutiDownloadStateListener != null) {
                    sDownloadResourceMode = nUploadMode;
                }
                break;
            case PIC_DOWNLOADOK:
                if (sMutiDownloadStateListener != null) {
                }
                break;
            case PIC_DOWNLOADNEEDMOREPROXY:
                if (sMutiDownloadStateListener != null) {
                }
                break;
            case PIC_DOWNLOADNOTIFYSTATUS:
                if (sMutiDownloadStateListener != null) {

                }
                break;
            case PIC_DOWNLOADNEEDMOREPROXYREUSE:
                if (sMutiDownloadStateListener != null) {

                }
                break;
            case PIC_DOWNLOADSWITCHPROXY:
                if (sMutiDownloadStateListener != null) {
                    sDownloadResourceMode = nUploadMode;
                }
                break;
            case PIC_DOWNLOADSWITCHTCP:
            case PIC_DOWNLOADSWITCHUDP:
                if (sMutiDownloadStateListener != null) {
                    sDownloadResourceMode = nUploadMode;
                }
                break;
            // Both the STATUS and the PIC form of the HTTP start id reach the same
            // httpsDownloadStart, with the same argument positions.
            case PIC_DOWNLOAD_BY_HTTP_HTTPS: {
                httpsDownloadStart(lTaskId, status, sServerFullPath);
            }
            break;
            case PIC_DOWNLOAD_NO_UID: {
            }
            break;
            case PIC_DOWNLOADFIRST:
                //初次开始下载
                if (sMutiDownloadStateListener != null) {

                }
                break;
            case PIC_DOWNLOAD_START: {
                //初次开始下载
                if (sMutiDownloadStateListener != null) {

                }
            }
            break;
            case PIC_DOWNLOAD_ALL_DATA: {
                //所有数据下载完成
                if (sMutiDownloadStateListener != null) {

                }
            }
            break;
            case PIC_DOWNLOADINFO: {
                // 开始下载(建立连接开始)
            }
            break;
            case PIC_DOWNLOADDATA:
                if (sMutiDownloadStateListener != null) {
                }
                break;
            case PIC_DOWNLOAD_BY_HTTP_HTTPS_CANCEL: {
                httpsDownloadCancel(lTaskId, sServerFullPath);
            }
            break;
            case PIC_DOWNLOADGETFILESIZE: {

            }
            break;
            case PIC_NOTIFYNAME: {

            }
            break;
            default:
                innUnknownCallback = true;
                break;
        }
        // Logged through printMsg, so the line is dropped unless init installed a task callback.
        if (innUnknownCallback) {
            printMsg(TAG, "unknown cmdId:" + cmd);
        }

        AppMethodBeat.o(32610);
    }

    /**
     * Forwards to the task callback rather than to the Android log, passing tag and msg unchanged.
     */
    public static void printMsg(String tag, String msg) {
        AppMethodBeat.i(32611);
        if (sStaticListener != null) {
            sStaticListener.onTaskMessage(tag, msg);
        }
        AppMethodBeat.o(32611);
    }

    /**
     * Shorthand that uses agent id 0, which the three-argument form routes.
     */
    public static void reportStat(int nSessionKey, String msg) {
        AppMethodBeat.i(32612);
        reportStat(0, nSessionKey, msg);
        AppMethodBeat.o(32612);
    }

    /**
     * Routes only agent ids of zero or below. Session keys 1 and 3 go to the upload listener and
     * keys 0 and 2 to the download listener, each through onFileInfo with the key and message. Any
     * other key, or a positive agent id, is dropped: reportStat(2, 5, "x") does nothing, while
     * reportStat(0, 3, "x") reaches the upload listener if one is set.
     */
    public static void reportStat(int nAgentId, int nSessionKey, String msg) {
        AppMethodBeat.i(32613);
        if (nAgentId <= 0) {
            switch (nSessionKey) {
                case 1:
                case 3:
                    if (sUploadStateListener != null) {
                        sUploadStateListener.onFileInfo(nSessionKey, msg);
                    }
                    break;
                case 0:
                case 2:
                    if (sDownloadStateListener != null) {
                        sDownloadStateListener.onFileInfo(nSessionKey, msg);
                    }
                    break;
                default:
                    break;
            }
        }
        AppMethodBeat.o(32613);
    }

    /**
     * 初始化
     *
     * @param dlTempDir dl_temp_dir 本地下载文件中间文件存储路径
     * @param ulTempDir ul_temp_dir 本地上传文件中间文件存储路径
     * @param appName   app_name
     * @param cb        回调函数转递
     * @param policy    上传策略
     * @return 0 : 成功 other : 失败
     */
    public static int init(File dlTempDir, File ulTempDir, String appName, TransferTaskCallback cb,
                           int policy, int reqLevel) {
        AppMethodBeat.i(32614);
        String path = null;
        // Installed before native init, so any messages produced during init already reach cb.
        sStaticListener = cb;
        // A missing download directory is created. If the path is still not a directory
        // afterwards, because creation failed or a regular file occupies it, null is passed as the
        // download temp dir.
        if (dlTempDir != null) {
            if (!dlTempDir.exists()) {
                dlTempDir.mkdirs();
            }
            if (dlTempDir.isDirectory()) {
                path = dlTempDir.getAbsolutePath();
            }
        }
        // ulTempDir is dereferenced without a null check, so it must be non-null. The platform is
        // fixed to Android, and policy becomes the native mode argument.
        int code = init(path, ulTempDir.getAbsolutePath(), appName, PLATFORM_ANDOIRD, policy, reqLevel);
        AppMethodBeat.o(32614);
        return code;
    }

    /**
     * 片源文件下载
     *
     * @param folder     SDCARD 存放路径
     * @param sFullPath  本地文件全路径（保存在SDCARD上）
     * @param lastProxy  上一次使用的代理ip
     * @param timeOut    下载超时
     * @param reqLevel   对清晰度低 -> 高   1 - 至尊 2-超清，3-高清，4-标清
     * @param listener   回调函数
     */
    public synchronized static int downloadVideoFile(String folder, String sFullPath, byte[] lastProxy,
                                                     int timeOut, int reqLevel,
                                                     FileTransferListener listener) {
        AppMethodBeat.i(32615);
        // Delegates with a null proxy-IP map; the nested synchronized call re-enters the same
        // class monitor.
        int code = downloadVideoFile(folder, sFullPath, lastProxy, timeOut, reqLevel, null, listener);
        AppMethodBeat.o(32615);
        return code;
    }

    /**
     * 片源文件下载（支持多片源）
     *
     * @param folder     SDCARD 存放路径
     * @param sFullPath  本地文件全路径（保存在SDCARD上）
     * @param lastProxy  上一次使用的代理ip
     * @param timeOut    下载超时
     * @param reqLevel   对清晰度低 -> 高   1 - 至尊 2-超清，3-高清，4-标清
     * @param iptstr     多片源的情况 -- 代理IP列表
     * @param listener   回调函数
     */
    public synchronized static int downloadVideoFile(String folder, String sFullPath, byte[] lastProxy,
                                                     int timeOut, int reqLevel,
                                                     Map<Integer, String> iptstr,
                                                     FileTransferListener listener) {
        AppMethodBeat.i(32616);
        // The listener is installed before the native call so that callbacks for this task already
        // find it. It lives in one static slot, so starting another video or normal-file download
        // replaces it and only the newest task's events are delivered. On a nonzero result it is cleared, so no
        // later task reaches a stale listener.
        sDownloadStateListener = listener;
        // reqLevel fills the native parameter named scale, and TYPE_VIDEO_FILE fills playerType.
        int result = download(folder, sFullPath, lastProxy, timeOut, reqLevel, TYPE_VIDEO_FILE, iptstr);
        if (result != 0) {
            sDownloadStateListener = null;
        }
        AppMethodBeat.o(32616);
        return result;
    }

    /**
     * Description ：普通文件下载
     */
    public synchronized static int downloadNormalFile(String folder, String sFullPath, byte[] lastProxy,
                                                      int timeOut, int reqLevel, int type, int scale,
                                                      FileTransferListener listener) {
        AppMethodBeat.i(32617);
        // The caller's scale goes into the maxRetryTimes position of the twelve-argument overload,
        // along with the default retry and timeout constants and mode 0, which the doc comments
        // describe as all-proxy.
        int ret = downloadNormalFile(folder, sFullPath, lastProxy, timeOut, reqLevel, type, scale, listener,
                DOWN_TRY_TIMES, DOWN_CONNECT_TIMEOUT, DOWN_SOCKET_TIMEOUT, 0);
        AppMethodBeat.o(32617);
        return ret;
    }

    /**
     * @param mode 是“直连下载”和“ 代理下载”的线路策略
     *            0 表示 都走代理；1 - 表示 都走直连；2 表示 走直连 - （不行） 走代理 ；
     *            3 - 表示 走代理 - （不行）走直连
     */
    public synchronized static int downloadNormalFile(String folder, String sFullPath, byte[] lastProxy,
                                                      int timeOut, int reqLevel, int type, int maxRetryTimes,
                                                      FileTransferListener listener, int mode) {
        AppMethodBeat.i(32618);
        // Uses the same retry and timeout defaults as the overload above, but passes the caller's
        // maxRetryTimes and mode.
        int ret = downloadNormalFile(folder, sFullPath, lastProxy, timeOut, reqLevel, type, maxRetryTimes,
                listener, DOWN_TRY_TIMES, DOWN_CONNECT_TIMEOUT, DOWN_SOCKET_TIMEOUT, mode);
        AppMethodBeat.o(32618);
        return ret;
    }

    /**
     * 普通文件下载增加接口
     *
     * @param mode 0 表示 都走代理
     *             1 表示 都走直连
     *             2 表示 走直连 - （不行） 走代理,
     *             3 - 表示 走代理 - （不行）走直连
     * @param tryTimes    表示长连接不存在时配置重连次数 0为使用默认值
     */
    public synchronized static int downloadNormalFile(String folder, String sFullPath, byte[] lastProxy,
                                                      int timeOut, int reqLevel, int type, int maxRetryTimes,
                                                      FileTransferListener listener, int tryTimes, int connectTimeOut,
                                                      int socketTimeOut, int mode) {
        AppMethodBeat.i(32619);
        // Follows the same install, call and clear pattern as downloadVideoFile and shares its
        // listener slot, so a normal-file download replaces a running video download's listener.
        sDownloadStateListener = listener;
        // reqLevel fills the native parameter named scale; tryTimes, the timeouts and mode pass
        // through unchanged.
        int ret = downloadFile(folder, sFullPath, lastProxy, timeOut, reqLevel, type, maxRetryTimes,
                tryTimes, connectTimeOut, socketTimeOut, mode);
        if (ret != 0) {
            sDownloadStateListener = null;
        }
        AppMethodBeat.o(32619);
        return ret;
    }

    /**
     * Description ：文件上传
     */
    public synchronized static int uploadFile(String sFullPath, int uploadnum, int type, byte[] key,
                                              byte[] iv, int timeOut, int reqLevel, int proxytype,
                                              String str, FileTransferListener listener) {
        AppMethodBeat.i(32620);
        // Installed before native upload, so early callbacks find it; it is cleared again if
        // upload returns nonzero.
        sUploadStateListener = listener;
        int result = upload(sFullPath, uploadnum, type, key, iv, timeOut, reqLevel, proxytype, str);
        if (result != 0) {
            sUploadStateListener = null;
        }
        AppMethodBeat.o(32620);
        return result;
    }

    /**
     * Description ：更新token 如果需要刷新，则刷新
     *
     * @param token
     */
    public synchronized static int updateToken(byte[] token, int type) {
        AppMethodBeat.i(32621);
        // updateToken, setToken and refreshToken differ only in which native proxy routine
        // receives the token bytes and type; this one calls regetProxy.
        int result = regetProxy(token, type);
        AppMethodBeat.o(32621);
        return result;
    }

    /**
     * Description ：使用服务器返回的信息存储，供之后使用
     *
     * @param token
     * @param type
     */
    public synchronized static int setToken(byte[] token, int type) {
        AppMethodBeat.i(32622);
        int result = setProxy(token, type);
        AppMethodBeat.o(32622);
        return result;
    }

    /**
     * Description ：刷新proxy信息
     */
    public synchronized static int refreshToken(byte[] key, int type) {
        AppMethodBeat.i(32623);
        // Passes 0 for refreshMoreProxy; the boolean overload below maps true to 1.
        int result = refreshProxy(key, type, 0);
        AppMethodBeat.o(32623);
        return result;
    }

    /**
     * Description ：刷新proxy信息
     */
    public synchronized static int refreshToken(byte[] key, int type, boolean refreshMoreProxy) {
        AppMethodBeat.i(32624);
        int result = refreshProxy(key, type, refreshMoreProxy ? 1 : 0);
        AppMethodBeat.o(32624);
        return result;
    }

    /**
     * Description ：取消任务
     *
     * @param sFullPath 文件名
     * @param isPreDL
     * @param scale
     */
    public synchronized static int cancelVideo(String sFullPath, boolean isPreDL, int scale) {
        AppMethodBeat.i(32625);
        // isPreDL becomes flags 1 or 0. Cancelling does not touch sDownloadStateListener, so the
        // listener stays installed until a terminal callback or a new download replaces it.
        int result = cancelTask(sFullPath, isPreDL ? 1 : 0, scale, TYPE_VIDEO_FILE);
        AppMethodBeat.o(32625);
        return result;
    }

    /**
     * Description ：取消多任务
     *
     * @param callBackId
     */
    public synchronized static int cancelMultitasking(int callBackId) {
        AppMethodBeat.i(32626);
        // Cancels by the id of a multi-task download rather than by path.
        int result = cancelMutiTask(callBackId);
        AppMethodBeat.o(32626);
        return result;
    }

    /**
     * Description ：取消任务
     */
    public synchronized static int cancelNormalFile(String sFullPath) {
        AppMethodBeat.i(32627);
        // Normal files are cancelled with flags and scale fixed at 0.
        int result = cancelTask(sFullPath, 0, 0, TYPE_NORMAL_FILE);
        AppMethodBeat.o(32627);
        return result;
    }

    /**
     * Description ：设置上传策略
     */
    public synchronized static int setPolicy(int policy) {
        AppMethodBeat.i(32628);
        // Forwarded unchanged as the native mode.
        int result = setMode(policy);
        AppMethodBeat.o(32628);
        return result;
    }

    /**
     * Description ：切换前后台算法
     */
    public synchronized static int setForeground(boolean state, int limitSpeed) {
        AppMethodBeat.i(32629);
        // The boolean maps to 1 or 0, and the call resolves to the private native overload of the
        // same name that takes an int.
        int result = setForeground(state ? 1 : 0, limitSpeed);
        AppMethodBeat.o(32629);
        return result;
    }

    /**
     * Returns the mode last recorded by onCallback, which is 0 before any progress or switch
     * event.
     */
    public static int getPolicy(boolean forDown) {
        return forDown ? sCurrentDownloadMode : sCurrentUploadMode;
    }

    /**
     * forDown is ignored; the value comes only from the multi-task events handled in onCallback2.
     */
    public static int getResourceDownloadPolicy(boolean forDown) {
        return sDownloadResourceMode;
    }

    /**
     * Level from the most recent onCallback call, 0 before any.
     */
    public static int reqLevel() {
        return sReqLevel;
    }

    public synchronized static int notifyNetworkChanged(int newType) {
        AppMethodBeat.i(32630);
        int result = netWorkChange(newType);
        AppMethodBeat.o(32630);
        return result;
    }

    /**
     * Replaces the provider that httpsDownloadStart consults, without synchronization, and also
     * stores a new empty FileTransferTag in sHttpsDownloadListener.
     */
    public static void setHttpsDownloadWrapper(TransferStatusProvider provider) {
        AppMethodBeat.i(32631);
        sHttpsDownloadListener = new FileTransferTag() {
        };
        sHttpsDownload = provider;
        AppMethodBeat.o(32631);
    }

    /**
     * Logs and returns the installed provider's getStatusCode(); the three arguments do not affect
     * the result. Without a provider it logs an error and returns -1.
     */
    public static int httpsDownloadStart(long downoladedLen, long beginOffset, String httpUrl) {
        AppMethodBeat.i(32632);
        Log.i(TAG, "httpsDownloadStart");

        if (sHttpsDownload != null) {
            int httpErrorCode = sHttpsDownload.getStatusCode();
            AppMethodBeat.o(32632);
            return httpErrorCode;
        }
        Log.e(TAG, "httpsDownloadStart sHttpsDownload==null");
        AppMethodBeat.o(32632);
        return -1;
    }

    /**
     * Only writes a log line; its arguments are not read.
     */
    public static void httpsDownloadCancel(long downoladedLen, String httpUrl) {
        AppMethodBeat.i(32633);
        Log.i(TAG, "httpsDownloadCancel");
        AppMethodBeat.o(32633);
    }

    public synchronized static int setTaskPreDownloadToPlay(String path) {
        AppMethodBeat.i(32634);
        // A null or empty path returns -1 without reaching native code; o is called before the
        // early return so the trace pair stays balanced.
        if (path == null || "".equals(path)) {
            AppMethodBeat.o(32634);
            return -1;
        }
        int result = setTaskPreDownloadToPlaying(path);
        AppMethodBeat.o(32634);
        return result;
    }

    public synchronized static int clearUploadCacheWithPath(String path) {
        AppMethodBeat.i(32635);
        // Uses the same -1 guard for a null or empty path as setTaskPreDownloadToPlay.
        if (path == null || "".equals(path)) {
            AppMethodBeat.o(32635);
            return -1;
        }
        int result = clearUploadCacheByPath(path);
        AppMethodBeat.o(32635);
        return result;
    }

    public synchronized static int clearUploadAllCache() {
        AppMethodBeat.i(32636);
        int result = clearUploadCache();
        AppMethodBeat.o(32636);
        return result;
    }

    public synchronized static int triggleCrash() {
        AppMethodBeat.i(32637);
        int result = testCrash();
        AppMethodBeat.o(32637);
        return result;
    }

    /**
     * Unlike the transfer methods, setUID through setAbTestInfo are not synchronized, so they can
     * run at the same time as a transfer start.
     */
    public static int setUID(int uid) {
        AppMethodBeat.i(32638);
        int result = setUid(uid);
        AppMethodBeat.o(32638);
        return result;
    }

    public static int enableEncrypt(int enable) {
        AppMethodBeat.i(32639);
        int result = setEncrypt(enable);
        AppMethodBeat.o(32639);
        return result;
    }

    /**
     * The map is handed to native code as-is, and its int result is returned unchanged.
     */
    public static int setDebugInfo(Map<String, String> debugInfoMap) {
        AppMethodBeat.i(32640);
        int result = nativeSetDebugInfo(debugInfoMap);
        AppMethodBeat.o(32640);
        return result;
    }
    public static int setClientInfos(Map<Integer, String> debugInfoMap) {
        AppMethodBeat.i(32641);
        int result = setClientInfo(debugInfoMap);
        AppMethodBeat.o(32641);
        return result;
    }

    public static int setAbTestInfo(Map<String, Integer> abTestInfoMap) {
        AppMethodBeat.i(32642);
        int result = nativeSetAbTestInfo(abTestInfoMap);
        AppMethodBeat.o(32642);
        return result;
    }

    /**
     * Each public wrapper above forwards to one of these native methods and returns its int
     * result. The wrappers that install a listener treat any nonzero result as a failed start.
     */
    private native static int init(String dlTempDir, String ulTempDir, String appName, int osType,
                                   int mode, int reqLevel);

    private native static int upload(String path, int uploadnum, int type, byte[] key, byte[] iv,
                                     int timeout, int reqLevel, int proxytype, String str);

    private native static int cancelMutiTask(int id);

    private native static int download(String folder, String sFullPath, byte[] key, int timeout,
                                       int scale, int playerType, Map<Integer, String> iptstr);

    private native static int clearUploadCache();

    private native static int netWorkChange(int newType);

    private native static int regetProxy(byte[] key, int type);

    private native static int setProxy(byte[] key, int type);

    private native static int downloadFile(String folder, String sFullPath, byte[] key, int timeout,
                                           int scale, int type, int maxRetryTimes, int tryTimes,
                                           int connectTimeOut, int socketTimeOut, int mode);

    private native static int setForeground(int state, int limitSpeed);

    private native static int setMode(int mode);

    private native static int cancelTask(String sFullPath, int flags, int scale, int type);

    private native static int testCrash();

    private native static int clearUploadCacheByPath(String path);

    private native static int setTaskPreDownloadToPlaying(String path);

    private native static int refreshProxy(byte[] key, int type, int refreshMoreProxy);

    private native static int setUid(int uid);

    private native static int setEncrypt(int enable);

    private native static int nativeSetDebugInfo(Map<String, String> debugInfo);

    private native static int setClientInfo(Map<Integer, String> infos);
    private native static int nativeSetAbTestInfo(Map<String, Integer> abTestInfo);

    private native static int httpsDownloading(long downoladedLen, long beginOffset, long httpErrorcode, byte[] data);

    private native static int httpsDownloadEnd(long msgType, int result, int nHttpErrorCode);

    /**
     * Public and called directly, so, unlike the wrapped natives, it has no trace bracketing.
     */
    public native static void setPaddingConfig(boolean isOpenProxyPing, boolean isOpenPreProxy, boolean isDebug, int delayProxyTimeout,
                                               int delayProxyRetryTimes, int[] tcpPortArray, int[] udpPortArray, String testResDomain);

    static {
        // Runs once at class initialisation, before any native method can be called. The shared
        // C++ runtime is loaded first so the dynamic linker can resolve the filetransfer library's
        // dependency on it.
        AppMethodBeat.i(32645);
        System.loadLibrary("c++_shared");
        System.loadLibrary("filetransfer");
        AppMethodBeat.o(32645);
    }
}
