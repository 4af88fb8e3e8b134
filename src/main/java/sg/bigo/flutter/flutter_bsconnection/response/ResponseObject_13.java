/*
 * Empty subclass whose class-name suffix 13 binds it to task slot 13.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_13 extends ResponseObject {
}
