/*
 * Empty subclass whose class-name suffix 57 binds it to task slot 57.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_57 extends ResponseObject {
}
