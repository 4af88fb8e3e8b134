package sg.bigo.sdk.push;

/**
 * 封装和vivo推送sdk相关操作.<br/>
 */
public final class VivoPush {

}
