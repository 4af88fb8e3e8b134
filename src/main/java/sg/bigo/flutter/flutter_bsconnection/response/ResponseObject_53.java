/*
 * Empty subclass whose class-name suffix 53 binds it to task slot 53.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_53 extends ResponseObject {
}
