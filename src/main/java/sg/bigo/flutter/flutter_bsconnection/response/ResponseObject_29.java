/*
 * Empty subclass whose class-name suffix 29 binds it to task slot 29.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_29 extends ResponseObject {
}
