/*
 * Named event source that JsBridge starts and stops through its active flag.
 */
package sg.bigo.web.jsbridge.core;

interface Observable2 {
    String getName();

    void start();

    void stop();
}
