package sg.bigo.web.jsbridge.core;

import org.json.JSONObject;

/**
 * Registered under getName(). A later method with the same name replaces the earlier one.
 */
public interface NativeMethod {

    /**
     * 方法名
     *
     * @return 方法名(同h5中期望调用的方法名)
     */
    String getName();

    /**
     * 方法具体实现
     *
     * @param args     参数
     * @param callback 返回数据的回调
     */
    void invoke(JSONObject args, ResponseCallback callback);

}
