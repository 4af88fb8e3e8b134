package sg.bigo.bigohttp.helper;

/**
 * <p> BigoHttp log helper. </p>
 */
public interface ILogHelper {

    /**
     * Log v level.
     *
     * @param tag tag
     * @param log log message
     */
    void v(String tag, String log);

    /**
     * Log d level.
     *
     * @param tag tag
     * @param log log message
     */
    void d(String tag, String log);

    /**
     * Log i level.
     *
     * @param tag tag
     * @param log log message
     */
    void i(String tag, String log);

    /**
     * Log w level.
     *
     * @param tag tag
     * @param log log message
     */
    void w(String tag, String log);

    /**
     * Log e level.
     *
     * @param tag tag
     * @param log log message
     */
    void e(String tag, String log);
}
