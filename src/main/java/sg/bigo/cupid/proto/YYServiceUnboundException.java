/*
 * Checked exception with an optional message; it adds no fields or behavior beyond Exception.
 */
package sg.bigo.cupid.proto;

@SuppressWarnings({"WeakerAccess", "unused"})
public class YYServiceUnboundException extends Exception {
    /**
     * 构造函数
     * @param msg 消息描述
     */
    public YYServiceUnboundException(String msg) {
        super(msg);
    }
    public YYServiceUnboundException(){
        super();
    }
}
