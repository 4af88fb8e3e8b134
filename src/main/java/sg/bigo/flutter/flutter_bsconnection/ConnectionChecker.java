/*
 * Hook the plugin polls to learn whether the connection is currently up.
 */
package sg.bigo.flutter.flutter_bsconnection;

public interface ConnectionChecker {
    boolean checkConnection();
}
