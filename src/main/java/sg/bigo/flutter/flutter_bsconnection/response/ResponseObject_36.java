/*
 * Empty subclass whose class-name suffix 36 binds it to task slot 36.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_36 extends ResponseObject {
}
