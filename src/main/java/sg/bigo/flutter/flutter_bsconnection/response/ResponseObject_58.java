/*
 * Empty subclass whose class-name suffix 58 binds it to task slot 58.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_58 extends ResponseObject {
}
