/*
 * Empty subclass whose class-name suffix 28 binds it to task slot 28.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_28 extends ResponseObject {
}
