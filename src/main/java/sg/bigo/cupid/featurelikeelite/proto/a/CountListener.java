package sg.bigo.cupid.featurelikeelite.proto.a;

/**
 * Callback for a count request: onFinished on success, onError with a code otherwise.
 */
public interface CountListener {

    /**
     * 在获取到数据后回调
     */
    void onFinished();

    /**
     * 失败时回调
     *
     * @param errorCode 错误代码
     */
    void onError(int errorCode);
}
