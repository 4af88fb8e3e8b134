/*
 * Empty subclass whose class-name suffix 14 binds it to task slot 14.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_14 extends ResponseObject {
}
