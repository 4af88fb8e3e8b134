/*
 * Empty subclass whose class-name suffix 0 binds it to task slot 0.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_0 extends ResponseObject {
}
