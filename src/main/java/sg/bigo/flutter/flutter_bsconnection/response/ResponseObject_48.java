/*
 * Empty subclass whose class-name suffix 48 binds it to task slot 48.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_48 extends ResponseObject {
}
